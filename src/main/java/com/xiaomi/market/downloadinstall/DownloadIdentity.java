/*
 * Defines the two values that identify a download: a task id and a package name.
 */
package com.xiaomi.market.downloadinstall;

public interface DownloadIdentity {
    int getTaskId();

    String getPackageName();
}
