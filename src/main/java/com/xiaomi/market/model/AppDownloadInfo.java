/*
 * Pairs an app's info with a download auth code as a plain value holder.
 */
package com.xiaomi.market.model;

public class AppDownloadInfo {
    public AppInfo appInfo;
    public int downloadAuthCode;

    public AppDownloadInfo (AppInfo appInfo, int downloadAuthCode) {
        this.appInfo = appInfo;
        this.downloadAuthCode = downloadAuthCode;
    }
}
