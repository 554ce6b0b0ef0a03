/*
 * Receives a download task's changed state as an AdWindow, such as a SuperTaskAdapter or
 * TaskInfoAdapter.
 */
package com.xiaomi.downloader;

import app.ad.model.AdWindow;

public interface TaskListener {
    void onTaskChanged(AdWindow task);
}
