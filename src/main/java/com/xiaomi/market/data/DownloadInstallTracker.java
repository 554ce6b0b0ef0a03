/*
 * Records how a download or install task ended. trackWithExtra first reports a tracking event
 * chosen by the result type. For eligible apps it then saves a DownloadInstallResultItem to the
 * main database and queues its upload on DataUploader. Successful auto-update results are sampled
 * by advertising id before they are saved. uploadPendingResults queues one pass that uploads every
 * result item stored in the database.
 */
package com.xiaomi.market.data;

import android.text.TextUtils;

import app.compat2.ConnectivityCompat;
import app.track.TrackParams;
import advertising.AdvertisingIdProxy;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.DataUploader;
import com.xiaomi.market.model.DownloadInstallResultItem;

import java.util.List;

import org.json.JSONObject;

public abstract class DownloadInstallTracker {
    /**
     * Maps type to an event: 0 is download_success and 5 is install_success. 1, 8 and 11 are
     * download_fail with the downloaded size; 3 and 4 are install_fail without it. 2 is
     * downloadrequest_fail. Any other type reports nothing.
     */
    private static void trackResult(int type, int errorCode, AppInfo appInfo, DownloadInstallInfo downloadInstallInfo) {
        if (type != 0) {
            if (!(type == 1 || type == 8 || type == 11)) {
                if (type == 2) {
                    com.xiaomi.market.track.DownloadInstallTracker.reportInstallStatus("downloadrequest_fail", errorCode, downloadInstallInfo);
                    return;
                } else if (!(type == 3 || type == 4)) {
                    if (type == 5) {
                        com.xiaomi.market.track.DownloadInstallTracker.reportDownloadStatus("install_success", downloadInstallInfo);
                        return;
                    }
                    return;
                }
            }
            TrackParams params = TrackParams.newInstance();
            params.put("retry_count", downloadInstallInfo.apiRetryCount).put("split_count", downloadInstallInfo.getSplitCount()).put("download_percent", downloadInstallInfo.getProgress());
            if (!(type == 3 || type == 4)) {
                params.put("download_size", downloadInstallInfo.getDownloadedBytes());
            }
            params.put("cancel_type", downloadInstallInfo.cancelType);
            // For installs the no_space flag is the one taken before install, and for downloads
            // the one taken before download.
            com.xiaomi.market.track.DownloadInstallTracker.reportInstallStatusWithParams((type == 3 || type == 4) ? "install_fail" : "download_fail", errorCode, downloadInstallInfo, params.put("no_space", (type == 3 || type == 4) ? downloadInstallInfo.noSpaceBeforeInstall : downloadInstallInfo.noSpaceBeforeDownload));
            return;
        }
        com.xiaomi.market.track.DownloadInstallTracker.reportDownloadStatus("download_success", downloadInstallInfo);
    }

    public static void track(DownloadInstallInfo downloadInstallInfo, int type, int errorCode) {
        // Same as trackWithExtra with no extra request params, so no extra params are stored on
        // the item.
        trackWithExtra(downloadInstallInfo, type, errorCode, null);
    }

    public static void trackWithExtra(DownloadInstallInfo downloadInstallInfo, int type, int errorCode, RequestParams requestParams) {
        AppInfo appInfo = AppInfo.get(downloadInstallInfo.appId);
        trackResult(type, errorCode, appInfo, downloadInstallInfo);
        if (downloadInstallInfo.isAutoUpdate()) {
            int uploadPercent = ClientConfig.get().updateResultUploadPercent;
            // Successful auto-update results are only uploaded for a sampled share of devices.
            if (type == 0 || type == 5) {
                String cachedAdId = AdvertisingIdProxy.getCachedAdId();
                // The hash bucket runs from 0 to 999 and is kept only when it is at most
                // uploadPercent. For example, uploadPercent 100 keeps buckets 0 to 100, about 101
                // in 1000. An empty ad id is never sampled out. The tracking event above has
                // already been sent either way.
                if (!TextUtils.isEmpty(cachedAdId) && Math.abs(cachedAdId.hashCode()) % 1000 > uploadPercent) {
                    return;
                }
            }
        }
        // No result is saved when AppInfo is unknown. An app from a third-party market is saved
        // only when the task has an owner.
        if (appInfo != null && (!appInfo.isFromThirdPartMarket() || !TextUtils.isEmpty(downloadInstallInfo.owner))) {
            final DownloadInstallResultItem resultItem = new DownloadInstallResultItem();
            if (appInfo.isFromThirdPartMarket()) {
                resultItem.setMarketType(appInfo.marketType);
            }
            resultItem.setAppId(downloadInstallInfo.appId).setPackageName(downloadInstallInfo.packageName).setType(type).setInstallError(errorCode).setRefInfo(downloadInstallInfo.getRefInfo()).setLastStateStartTime(downloadInstallInfo.lastStateStartTime).setTaskStartTime(downloadInstallInfo.taskStartTime).setApiRetryCount(downloadInstallInfo.apiRetryCount).setInstallRetryCount(downloadInstallInfo.installRetryCount).setUpdate(downloadInstallInfo.isUpdate).setApkVersionCode(downloadInstallInfo.versionCode).setFinishTime(System.currentTimeMillis()).setFinishNetwork(ConnectivityCompat.getNetworkType().type).setBspatchVersion(downloadInstallInfo.bspatchVersion).setCancelType(downloadInstallInfo.cancelType).setDownloadPercent(downloadInstallInfo.getProgress()).setExtraParamsSid(downloadInstallInfo.extraParamsSid).setCurrDownloadSplitOrder(downloadInstallInfo.currDownloadSplitOrder).setShouldUseXLEngine(downloadInstallInfo.shouldUseXLEngine).setUseXLEngine(downloadInstallInfo.usesXLEngine()).setShouldUseSelfEngine(downloadInstallInfo.shouldUseSelfEngine).setUseSelfEngine(downloadInstallInfo.useSelfEngine).setDownloadSplits(downloadInstallInfo.toJson()).setNoSpaceBeforeDownload(downloadInstallInfo.noSpaceBeforeDownload).setNoSpaceBeforeInstall(downloadInstallInfo.noSpaceBeforeInstall).setDownloadFromCache(downloadInstallInfo.downloadFromCache);
            if (requestParams != null) {
                // Request params are stored as their JSON object string.
                resultItem.setExtraParams(String.valueOf(new JSONObject(requestParams.getParams())));
            }
            // Because the item is saved before its upload is queued, uploadPendingResults can also
            // find it in the database.
            Db.MAIN.save(resultItem);
            DataUploader.INSTANCE.enqueOperation(new DataUploader.UploadOperation() {
                @Override
                public void doOperation() {
                    resultItem.uploadToServer();
                }
            });
        }
    }

    public static void uploadPendingResults() {
        DataUploader.INSTANCE.enqueOperation(new DataUploader.UploadOperation() {
            @Override
            public void doOperation() {
                // Runs on the uploader's queue and uploads each stored item in turn. An empty
                // table uploads nothing.
                for (DownloadInstallResultItem downloadInstallResultItem : (List<DownloadInstallResultItem>) Db.MAIN.queryAll(DownloadInstallResultItem.class)) {
                    downloadInstallResultItem.uploadToServer();
                }
            }
        });
    }
}
