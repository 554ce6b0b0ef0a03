/*
 * Presents a DownloadManagerInfo through the same AdWindow getters as SuperTaskAdapter, copying
 * its fields directly. The status passes through unchanged, and getCount returns 0 where
 * SuperTaskAdapter returns 1.
 */
package com.xiaomi.downloader;

import app.bundle.DownloadManagerInfo;
import app.ad.model.AdWindow;

public class TaskInfoAdapter implements AdWindow {
    private DownloadManagerInfo info;

    public TaskInfoAdapter(DownloadManagerInfo info) {
        this.info = info;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public long getDuration() {
        return info.downloadId;
    }

    @Override
    public int getWidth() {
        return info.reason;
    }

    @Override
    public long getStartTime() {
        return info.bytesSoFar;
    }

    @Override
    public long getEndTime() {
        return info.totalSize;
    }

    @Override
    public int getLevel() {
        return info.status;
    }
}
