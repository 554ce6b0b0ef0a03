/*
 * Presents a SuperTask through the AdWindow getters. Duration is the task id, width the reason,
 * start and end the current and total bytes, and level the status as a DownloadManager-style code.
 * getCount returns 1, which distinguishes it from TaskInfoAdapter, which returns 0.
 */
package com.xiaomi.downloader;

import com.xiaomi.downloader.database.SuperTask;

import app.ad.model.AdWindow;

public class SuperTaskAdapter implements AdWindow {
    private SuperTask task;

    public SuperTaskAdapter(SuperTask task) {
        this.task = task;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public long getDuration() {
        return task.getTaskId();
    }

    @Override
    public int getWidth() {
        // A null reason becomes 0, so unboxing the Integer never throws.
        if (task.getReason() == null) {
            return 0;
        }
        return task.getReason();
    }

    @Override
    public long getStartTime() {
        return task.getCurrentBytes();
    }

    @Override
    public long getEndTime() {
        return task.getTotalBytes();
    }

    // Maps the task status onto DownloadManager.STATUS_* values
    @Override
    public int getLevel() {
        String status = task.getStatus();
        // The several in-progress states collapse to 2, and any unknown status gives -1. Example:
        // "connecting" returns 2 and "paused" returns 4.
        switch (status) {
            case "failed":
                return 16;
            case "downloading":
            case "connecting":
            case "waiting":
                return 2;
            case "paused":
                return 4;
            case "successful":
                return 8;
            case "pending":
                return 1;
            default:
                return -1;
        }
    }
}
