/*
 * Adapts the platform DownloadManager to the AdFilter hooks. buildRequest turns an AdItem into a
 * DownloadManager.Request and enqueues it, and the other hooks force, pause, resume or remove a
 * download by the id from item.getAdId(). The service is looked up once in the private constructor
 * of a lazily created singleton. If that lookup throws, downloadManager stays null and canShow
 * reports false. canShow is the only method that checks for null.
 */
package com.xiaomi.downloader;

import android.app.DownloadManager;
import android.net.Uri;

import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.ReflectUtils;

import java.io.File;
import java.util.Map;

import app.compat2.DownloadManagerCompat;
import app.ad.model.AdFilter;
import app.ad.model.AdItem;
import app.ad.model.AdRequestData;

public class DownloadManagerEngine implements AdFilter {
    private static DownloadManagerEngine instance;
    private DownloadManager downloadManager;

    private DownloadManagerEngine() {
        try {
            downloadManager = (DownloadManager) AppUtils.getSystemServiceByName("download");
        } catch (final Exception e) {
        }
    }

    public static DownloadManagerEngine getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            synchronized (DownloadManagerEngine.class) {
                instance = new DownloadManagerEngine();
            }
        }
        return instance;
    }

    /**
     * Engine type 0 is recorded in AdRequestData; SuperDownloadEngine reports 1.
     */
    public int getEngineType() {
        return 0;
    }

    @Override
    public boolean canShow(AdItem adItem) {
        return downloadManager != null;
    }

    @Override
    public boolean canClick(AdItem item) {
        // Calls the hidden forceDownload method by reflection with a one-element id array. "([J)V"
        // is the JVM signature for a method taking a long array and returning void. The result is
        // true whatever happens.
        ReflectUtils.invokeMethod(downloadManager.getClass(), downloadManager, "forceDownload", "([J)V", new Object[]{new long[]{item.getAdId()}});
        return true;
    }

    @Override
    public AdRequestData buildRequest(AdItem ad) {
        // AdItem fields are reused as download settings: the title is the download URI,
        // trackingUrl is the file path, and iconUrl is the notification title. extras are the
        // headers, linkUri is the icon, updateTime is the size, description is the referer, and
        // versionName is the engine switch.
        Uri uri = Uri.parse(ad.getTitle());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/vnd.android.package-archive");
        String path = ad.getTrackingUrl();
        // The destination is set only for a non-empty path; otherwise the DownloadManager default
        // location is used.
        if (!FormatUtils.isEmpty(path)) {
            request.setDestinationUri(Uri.fromFile(new File(path)));
        }
        request.setTitle(ad.getIconUrl());
        for (Map.Entry<String, String> entry : ((Map<String, String>) ad.getExtras()).entrySet()) {
            request.addRequestHeader(entry.getKey(), entry.getValue());
        }
        // Ads download over Wi-Fi only. Items not downloading get a hidden notification, and items
        // not installed are hidden from the downloads UI.
        if (ad.isAd()) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        if (!ad.isDownloading()) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        if (!ad.isInstalled()) {
            request.setVisibleInDownloadsUi(false);
        }
        DownloadManagerCompat.setFileIconUri(request, ad.getLinkUri());
        DownloadManagerCompat.setApkPackage(request, ad.getPackageName());
        DownloadManagerCompat.setFileSize(request, ad.getUpdateTime());
        DownloadManagerCompat.setExtraHeaders(request, new DownloadManagerCompat.RequestHeaders().setReferer(ad.getDescription()));
        boolean enabled = DownloadManagerCompat.isEngineEnabled(ad.getVersionName());
        // setExtraParams is evaluated first, so it runs even when the engine is disabled. Example:
        // if setExtraParams returns true and isEngineEnabled false, xlEnabled is false.
        boolean xlEnabled = DownloadManagerCompat.setExtraParams(request, ad.getVersionName()) && enabled;
        long taskId = downloadManager.enqueue(request);
        // The enqueued id and xlEnabled decide the useXLEngine extra returned to the caller.
        boolean openMark = DownloadManagerCompat.hasOpenMark(taskId, xlEnabled);
        return new AdRequestData(taskId, getEngineType(), path).putExtra("useXLEngine", openMark);
    }

    @Override
    public boolean isSupportedType(int type) {
        // This engine accepts only type 1006.
        return type == 1006;
    }

    @Override
    public boolean isExpired(AdItem item) {
        // Pauses the download by reflection. isVisible resumes it the same way, and both return
        // true whatever happens.
        ReflectUtils.invokeMethod(downloadManager.getClass(), downloadManager, "pauseDownload", "([J)V", new Object[]{new long[]{item.getAdId()}});
        return true;
    }

    @Override
    public boolean isVisible(AdItem item) {
        ReflectUtils.invokeMethod(downloadManager.getClass(), downloadManager, "resumeDownload", "([J)V", new Object[]{new long[]{item.getAdId()}});
        return true;
    }

    @Override
    public boolean isEnabledAt(int pos) {
        // No position is ever enabled.
        return false;
    }

    @Override
    public boolean shouldExpose(AdItem item) {
        // DownloadManager.remove cancels the download and deletes any partial or completed file.
        downloadManager.remove(item.getAdId());
        return true;
    }

    /**
     * Same removal as shouldExpose, but by raw id.
     */
    public boolean cancelTaskById(long id) {
        downloadManager.remove(id);
        return true;
    }

}
