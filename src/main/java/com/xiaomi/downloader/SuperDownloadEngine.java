/*
 * Provides the same AdFilter hooks as DownloadManagerEngine, but backed by SuperDownload.INSTANCE.
 * buildRequest fills a SuperRequest from AdItem fields and enqueues it, and the other hooks
 * resume, pause or remove tasks by item.getAdId(). Availability depends on
 * SelfEngineUtils.isEnabled, the engine type is 1, and the only accepted type is 1007.
 */
package com.xiaomi.downloader;

import android.net.Uri;

import com.xiaomi.market.util.FormatUtils;

import java.io.File;

import app.ad.model.AdFilter;
import app.ad.model.AdItem;
import app.ad.model.AdRequestData;
import app.download.SelfEngineUtils;

public class SuperDownloadEngine implements AdFilter {
    private static SuperDownloadEngine instance;
    /**
     * Holds the SuperDownload singleton for the lifetime of this engine.
     */
    private final SuperDownload downloader = SuperDownload.INSTANCE;

    private SuperDownloadEngine() {

    }

    public static SuperDownloadEngine getInstance() {
        if (instance == null) {
            synchronized (SuperDownloadEngine.class) {
                instance = new SuperDownloadEngine();
            }
        }
        return instance;
    }

    public int getEngineType() {
        return 1;
    }

    @Override
    public boolean canShow(AdItem adItem) {
        return SelfEngineUtils.isEnabled();
    }

    @Override
    public boolean canClick(AdItem item) {
        // Unlike the platform engine, which forces the download, this resumes the task.
        downloader.resumeTask(item.getAdId());
        return true;
    }

    @Override
    public AdRequestData buildRequest(AdItem ad) {
        // Uses the same field mapping as DownloadManagerEngine. In addition, category sets the
        // parallel download count, isInstalled directly sets visibility in the downloads UI, and
        // the notification is always visible.
        Uri uri = Uri.parse(ad.getTitle());
        SuperRequest request = new SuperRequest(uri);
        request.setPackageName(ad.getPackageName());
        request.setMimeType("application/vnd.android.package-archive");
        request.setFileSize(ad.getUpdateTime());
        String path = ad.getTrackingUrl();
        if (!FormatUtils.isEmpty(path)) {
            request.setDestinationUri(Uri.fromFile(new File(path)));
        }
        boolean isAd = ad.isAd();
        if (isAd) {
            // For ads, downloads over metered networks are disallowed.
            request.setAllowedOverMetered(false);
        }
        request.setHeaders(ad.getExtras());
        request.setTitle(ad.getIconUrl());
        request.setNotificationVisibility(true);
        request.setVisibleInDownloadsUi(ad.isInstalled());
        request.setParallelDownloadCount(ad.getCategory());
        long taskId = downloader.enqueue(request);
        // No useXLEngine extra is attached, unlike the platform engine.
        return new AdRequestData(taskId, getEngineType(), path);
    }

    @Override
    public boolean isSupportedType(int type) {
        return type == 1007;
    }

    @Override
    public boolean isExpired(AdItem item) {
        // Pauses the task. isVisible resumes it, and both return true whatever happens.
        downloader.pauseTask(item.getAdId());
        return true;
    }

    @Override
    public boolean isVisible(AdItem item) {
        downloader.resumeTask(item.getAdId());
        return true;
    }

    @Override
    public boolean isEnabledAt(int pos) {
        return false;
    }

    @Override
    public boolean shouldExpose(AdItem item) {
        // Removes the task by its ad id; cancelTaskById does the same by raw id.
        downloader.removeTask(item.getAdId());
        return true;
    }

    public void cancelTaskById(long id) {
        downloader.removeTask(id);
    }

}
