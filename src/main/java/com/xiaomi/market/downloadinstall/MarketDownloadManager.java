/*
 * Tracks which packages are downloading and drives each one from bundle info to split-level work.
 * enqueueDownload claims the package name in a shared set, then startDownload either uses cached
 * bundle info or asks AppBundleLoader to fetch it, with results returning through the
 * InstallListener callbacks. dispatchBundle either prompts the user, fails the download, or posts
 * a BundleInstallTask to the background executor, where split init, success and failure tasks also
 * run. reportDownloadFailure is the common exit: it logs, tracks, notifies TaskManager and removes
 * the package from the set.
 */
package com.xiaomi.market.downloadinstall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.bundle.AppBundleCache;
import app.bundle.AppBundleLoader;
import app.bundle.FailInfo;
import app.bundle.InstallListener;
import app.compat2.ConnectivityCompat;
import app.compat2.DownloadManagerCompat;
import app.compat2.PackageManagerCompat;
import app.download.DownloadLog;

import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo;
import com.xiaomi.market.retrofit.response.bean.AppBundleInfo;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.ui.TranslucentActivity;
import com.xiaomi.market.util.BlockDetectThread;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.HandlerLooper;
import com.xiaomi.mipicks.platform.net.NetworkAccessibility;

import java.io.PrintWriter;
import java.util.Set;

import org.json.JSONObject;

/**
 * Used to manage downloading apk files.
 */
public class MarketDownloadManager implements InstallListener {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to other threads.
     */
    private static volatile MarketDownloadManager instance;

    /**
     * Held while a PackageTask runs and during pause, resume, cancel and split resume, so these
     * never interleave with each other.
     */
    private final Object lock = new Object();

    /**
     * Membership means a download is active, and it gates every PackageTask and the pause, resume
     * and cancel paths; Set.add returning false is how enqueueDownload rejects a duplicate
     * package.
     */
    private Set downloadingPackages = CollectionUtils.newCopyOnWriteArraySet();

    /**
     * Package tasks are posted here instead of running on the caller's thread.
     */
    private HandlerLooper taskExecutor = new BlockDetectThread("DownloadThread");

    /**
     * Runs {@link #execute()} under the lock, only while the package is still downloading.
     */
    abstract class PackageTask implements Runnable {
        private final String packageName;

        public PackageTask(String packageName) {
            this.packageName = packageName;
        }

        /**
         * The membership check and execute share one lock hold, so a task whose package failed or
         * was removed after posting is dropped without running.
         */
        @Override
        public final void run() {
            synchronized (lock) {
                if (!isDownloading(packageName)) {
                    return;
                }
                execute();
            }
        }

        /**
         * Called only with lock held and only while the package is still in the downloading set.
         */
        public abstract void execute();
    }

    /**
     * Applies the bundle info chosen by dispatchBundle to the download, then asks it to start its
     * next step.
     */
    private class BundleInstallTask extends PackageTask {
        final DownloadInstallInfo info;
        final AppBundleInfo bundleInfo;

        BundleInstallTask(String packageName, DownloadInstallInfo info, AppBundleInfo bundleInfo) {
            super(packageName);
            this.info = info;
            this.bundleInfo = bundleInfo;
        }

        @Override
        public void execute() {
            info.applyBundleInfo(bundleInfo);
            info.tryStartNext();
        }
    }

    /**
     * Posted by postSplitInit to begin one split's download.
     */
    private class SplitInitTask extends PackageTask {
        final DownloadSplitInfo info;

        SplitInitTask(String packageName, DownloadSplitInfo info){
            super(packageName);
            this.info = info;
        }

        @Override
        public void execute() {
            info.startDownload();
        }
    }

    /**
     * Posted by postSplitCheck to report that a split finished downloading.
     */
    private class SplitCheckTask extends PackageTask {
        final DownloadSplitInfo info;

        SplitCheckTask(String packageName, DownloadSplitInfo info) {
            super(packageName);
            this.info = info;
        }

        @Override
        public void execute() {
            info.notifyDownloadSuccess();
        }
    }

    /**
     * Carries the error code given to updateSplitStatus into the split's failure handler.
     */
    private class SplitStatusTask extends PackageTask {
        final DownloadSplitInfo info;
        final int errorCode;

        SplitStatusTask(String packageName, DownloadSplitInfo info, int errorCode) {
            super(packageName);
            this.info = info;
            this.errorCode = errorCode;
        }

        @Override
        public void execute() {
            info.onDownloadFailed(errorCode);
        }
    }

    private MarketDownloadManager() {
    }

    /**
     * A null bundle does nothing and leaves the package in the set. Fitness 1 with unfitness type
     * 1 prompts the user, while any other unfitness type fails with code 1, for example fitness 1
     * with type 2 calls failDownload(info, 1), which removes the package. Any other fitness posts
     * the install task and reports download_start.
     */
    private void dispatchBundle(DownloadInstallInfo info, AppBundleInfo bundleInfo) {
        if (bundleInfo == null) {
            return;
        }
        if (bundleInfo.getFitness() == 1) {
            if (bundleInfo.getUnfitnessType() == 1) {
                promptInstaller(info, bundleInfo);
            } else {
                failDownload(info, 1);
            }
        } else {
            postBundleInstall(info, bundleInfo);
            DownloadInstallTracker.reportDownloadStatus("download_start", info);
        }
    }

    public static MarketDownloadManager getInstance() {
        if (instance == null) {
            synchronized (MarketDownloadManager.class) {
                if (instance == null) {
                    instance = new MarketDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early with check_fail 65 if the package left the downloading set before this ran.
     */
    private void startDownload(DownloadInstallInfo info) {
        if (!isDownloading(info.packageName)) {
            DownloadInstallTracker.reportInstallStatus("check_fail", 65, info);
            return;
        }
        DownloadLog.logWarnFormat("DownloadManager", "download %s start with ref=%s", info.displayName + "/" + info.packageName, info.getRefInfo().getRef());
        AppBundleInfo bundleInfo = AppBundleCache.take(info.packageName);
        if (bundleInfo != null) {
            // Marks the tracked request as served from the cache.
            info.refInfo.addTrackParam("download_cache", 1);
            trackDownloadRequest(info);
            bundleInfo.init();
            // Cached info is used only when valid and built for the requested version, for example
            // cached version 100 against a requested 101 fails with result type 2 and code 28,
            // ending the download.
            if (bundleInfo.isValid() && bundleInfo.getVersionCode() == info.versionCode) {
                dispatchBundle(info, bundleInfo);
                return;
            }
            onInstallStateChanged(info, new FailInfo(2,
                    28, "invalid bundle info",
                    ConnectivityCompat.getNetworkAccessibility()));
        } else {
            // The loader gets this manager as its listener, so its result arrives in
            // onBundleInfoReceived or onInstallStateChanged.
            AppBundleLoader.INSTANCE.fetchBundleInfo(info, this);
            trackDownloadRequest(info);
        }
    }

    private void postBundleInstall(DownloadInstallInfo info, AppBundleInfo bundleInfo) {
        taskExecutor.post(new BundleInstallTask(info.packageName, info, bundleInfo));
    }

    /**
     * A null info is skipped so no request is reported.
     */
    private void trackDownloadRequest(DownloadInstallInfo info) {
        if (info == null) {
            return;
        }
        DownloadInstallTracker.reportDownloadStatus("download_request", info);
    }

    /**
     * An OK result from the tips screen continues to postBundleInstall, while any other result
     * fails with 32. If no intent is available the download fails with 1.
     */
    private void promptInstaller(final DownloadInstallInfo info, final AppBundleInfo bundleInfo) {
        Intent intent = PackageManagerCompat.getAppErrorTipsIntent(info.displayName);
        if (intent != null) {
            // NO_HISTORY keeps the tips activity out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            TranslucentActivity.launchWithIntent(new ResultReceiver(null) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == Activity.RESULT_OK) {
                        // continue download
                        postBundleInstall(info, bundleInfo);
                    } else {
                        // cancel download
                        failDownload(info, 32);
                    }
                }
            }, 1, intent);
        } else {
            failDownload(info, 1);
        }
    }

    private void prepareNewDownload(DownloadInstallInfo info, JSONObject params) {
        // Only fresh installs are marked new, and updates keep their existing state.
        if (!info.isUpdate) {
            info.markNewInstall();
        }
    }

    /**
     * Receives loader failures and the invalid-cache case, unpacking FailInfo into
     * reportDownloadFailure.
     */
    @Override
    public void onInstallStateChanged(DownloadInstallInfo info, FailInfo failInfo) {
        reportDownloadFailure(info, failInfo.getResultType(), failInfo.getErrorCode(),
                failInfo.getErrorMessage(), failInfo.getAccessibility());
    }

    @Override
    public void onBundleInfoReceived(DownloadInstallInfo info, AppBundleInfo bundleInfo, JSONObject params) {
        // Marks new installs before dispatching, so the mark is set before any bundle task is
        // posted.
        prepareNewDownload(info, params);
        dispatchBundle(info, bundleInfo);
    }

    /**
     * Adds the name without the duplicate check that enqueueDownload applies, and starts nothing.
     */
    public void addDownloadingPackage(String packageName) {
        synchronized (downloadingPackages) {
            downloadingPackages.add(packageName);
        }
    }

    public void enqueueDownload(DownloadInstallInfo info) {
        // A second enqueue for a package already present is logged and reported as check_fail 65,
        // and the first download continues.
        if (!downloadingPackages.add(info.packageName)) {
            DownloadLog.logError("DownloadManager", "download task exists for " + info.packageName);
            DownloadInstallTracker.reportInstallStatus("check_fail", 65, info);
            return;
        }

        // TaskManager hears of the start before startDownload, which may fail and report a failure
        // straight away.
        TaskManager.getInstance().onDownloadStart(info.packageName);
        startDownload(info);
    }

    public void resumeSplitDownload(DownloadSplitInfo info) {
        synchronized (lock) {
            // Splits without a download id have nothing to resume and are skipped.
            if (!info.hasDownloadId()) {
                return;
            }

            info.setSplitState(-3);
            DownloadManagerCompat.getDownloader(info.getPosition()).isVisible(info);
        }
    }

    /**
     * Only asks the info to cancel, and the package stays in the downloading set here.
     */
    public void cancelDownload(DownloadInstallInfo info) {
        synchronized (lock) {
            if (!isDownloading(info.packageName)) {
                return;
            }

            info.cancel();
        }
    }

    /**
     * Uses result type 2 with no message, so no extra parameters are tracked.
     */
    public void failDownload(DownloadInstallInfo info, int downloadError) {
        reportDownloadFailure(info, 2, downloadError, null, null);
    }

    public void reportDownloadFailure(DownloadInstallInfo info, int reportType, int errorCode,
                                      String errorMessage, NetworkAccessibility accessibility) {
        DownloadLog.logInfoFormat("DownloadManager", "download %s failed with [errorCode=%d,errorMessage=%s]",
                info.getLogTag(), errorCode, errorMessage);
        info.setErrorCode(errorCode);
        info.getRetryPolicy().getMinVersion();

        RequestParams params = null;
        // Extras are built only when there is a message, and network accessibility is attached
        // only alongside a message.
        if (errorMessage != null) {
            params = new RequestParams();
            params.putExtString("message", errorMessage);
            if (accessibility != null) {
                params.putExtObject("network_accessibility", accessibility);
            }
        }
        com.xiaomi.market.data.DownloadInstallTracker.trackWithExtra(info, reportType, errorCode, params);

        TaskManager.getInstance().onDownloadFailed(info.packageName);
        // Removing the package drops any of its queued tasks and allows a later enqueueDownload of
        // it to succeed.
        removeDownloading(info.packageName);
    }

    /**
     * The failure is handled on the executor and only if the package is still downloading.
     */
    public void updateSplitStatus(DownloadSplitInfo info, int errorCode) {
        taskExecutor.post(new SplitStatusTask(info.packageName, info, errorCode));
    }

    public void postSplitCheck(DownloadSplitInfo info){
        taskExecutor.post(new SplitCheckTask(info.packageName, info));
    }

    /**
     * Writes the current downloading set for diagnostics.
     */
    public void dump(PrintWriter p) {
        p.println();
        p.println("downloadingPkgList: " + downloadingPackages);
    }

    public boolean isDownloading(String packageName) {
        return downloadingPackages.contains(packageName);
    }

    /**
     * Ignored for packages not downloading, and runs under lock so it cannot overlap a running
     * task.
     */
    public void pauseDownload(DownloadInstallInfo info, int reason) {
        synchronized (lock) {
            if (!isDownloading(info.packageName)) {
                return;
            }
            info.pauseSplit(reason);
        }
    }

    public void removeDownloading(String packageName) {
        synchronized (downloadingPackages) {
            downloadingPackages.remove(packageName);
        }
    }

    /**
     * Ignored for packages not downloading, and runs under lock like pause and cancel.
     */
    public void resumeDownload(DownloadInstallInfo info) {
        synchronized (lock) {
            if (!isDownloading(info.packageName)) {
                return;
            }
            info.resumeSplit();
        }
    }

    /**
     * The split starts on the executor, and is skipped if its package is no longer downloading.
     */
    public void postSplitInit(DownloadSplitInfo info) {
        taskExecutor.post(new SplitInitTask(info.packageName, info));
    }
}
