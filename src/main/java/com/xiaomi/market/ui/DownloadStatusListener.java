/*
 * Feeds ProgressManager progress updates into one DownloadListItem. Each non-null update is posted
 * through MarketApp.postTask, stored as the item's downloadTask if the item still shows that
 * package, and triggers a text refresh; the buttons refresh only when the status code changes.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.downloadinstall.ProgressManager;

class DownloadStatusListener implements ProgressManager.ProgressListener {
    final DownloadListItem outer;
    DownloadStatusListener(DownloadListItem item) {
        outer = item;
    }
    /**
     * Status changes are not acted on here; the status is read from progress updates instead.
     */
    @Override
    public void onStatusChanged(String packageName, int status, int failReason) {

    }

    @Override
    public void onProgressChanged(String packageName, DownloadProgress progress) {
        if (progress == null) {
            return;
        }
        MarketApp.postTask(() -> {
            if (!outer.isCurrentPackage(packageName)) {
                return;
            }
            outer.downloadTask = progress;
            if (outer.lastStatus != outer.downloadTask.getDownloadedFiles()) {
                outer.refreshButtons();
            }
            outer.lastStatus = outer.downloadTask.getDownloadedFiles();
            outer.refreshText();
        });
    }
}
