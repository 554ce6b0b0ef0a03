/*
 * Tracks one split of an install task through download, verification and delta patching, with
 * fields mapped to the download_splits table. scheduleSplit picks the next action from splitState,
 * and startDownload hands the split to a strategy chosen by moduleName (apk, dynamic or obb). The
 * strategy reuses a valid file on disk or loops through downloader engines until one enqueues it.
 * Engine events reach an EngineEventHandler registered with ProgressManager, and failures go
 * through RetryStrategy, which may switch to a backup host. Every state change ends in update(),
 * which pushes a derived state to the owning DownloadInstallInfo.
 */
package com.xiaomi.market.downloadinstall.data;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.ArrayMap;

import com.xiaomi.discover.R;
import com.xiaomi.downloader.SuperDownload;
import com.xiaomi.downloader.database.SuperTask;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.conn.UserAgent;
import com.xiaomi.market.data.BinaryPatcher;
import com.xiaomi.market.data.HostManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.DownloadInstallUtils;
import com.xiaomi.market.downloadinstall.MarketDownloadManager;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.downloadinstall.SpeedCalculator;
import com.xiaomi.market.downloadinstall.TaskManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.service.DownloadCompleteService;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.track.InstallTrackInfo;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.track.UpdateTrackReasons;
import com.xiaomi.market.ui.PermissionUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.DigestUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.StorageUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.AppGlobals;

import app.compat2.ConnectivityCompat;
import app.compat2.DownloadManagerCompat;

import orm.DbColumn;
import orm.DbDefault;
import orm.DbExtraColumn;
import orm.DbTable;

import config.DebugConfig;

import app.bundle.DownloadManagerInfo;

import stats.DnsChecker;

import app.ad.model.AdFilter;
import app.ad.model.AdItem;
import app.ad.model.AdRequestData;
import app.ad.model.AdWindow;

import app.image.ImageUtils;

import app.install.session.SessionInstallParams;

import app.download.DownloadLog;

import app.state.TimedState;

import app.download2.SplitTask;

/**
 * Represents a single split within a download/install task.
 * Manages split-level download state, retry logic, and engine dispatch.
 */
@DbTable("download_splits")
public class DownloadSplitInfo extends BaseDownloadSplitInfo implements AdItem {

    private static final String TAG = "DownloadSplitInfo";

    /** Download engine type (default: auto-detect). */
    @DbColumn("downloader_type")
    @DbDefault("-1")
    @DbExtraColumn
    public int downloaderType = -1;

    /** Url of the uncompressed split, as the server gave it. */
    @DbExtraColumn
    @DbColumn("split_url")
    public String splitUrl;

    /**
     * Owning task. It must be attached through setInstallInfo before most methods run, since
     * progress, naming, retry decisions and update() all read it.
     */
    public transient DownloadInstallInfo installInfo;

    /**
     * Error code used when the engine next reports status 4 while the split is not yet paused; -1
     * means map the engine's own reason instead. onCheckFailed and onCheckFailedNoRetry set it,
     * and setPauseState clears it.
     */
    public volatile int pauseReasonOverride = -1;

    /**
     * Last state seen by update(). It starts at 0, so the first update() with any other state
     * counts as a transition. Direct writes to splitState in reset, restartWithInfo and
     * RetryStrategy.refresh are still caught later, because update() compares against this field
     * rather than against the previous assignment.
     */
    private volatile int lastSplitState;
    /**
     * Start time of the state before the current one, shifted from currentStateStartTime on each
     * transition.
     */
    public long lastStateStartTime;

    private volatile long cachedValue = -1L;
    /**
     * While true, scheduleSplit does not enqueue another verification for a split in state -2.
     */
    public volatile boolean verifying = false;
    /**
     * Built once from moduleName on first use; later changes to moduleName do not replace it.
     */
    private DownloadStrategy strategy;
    private TimedState retryStrategy;
    /**
     * Only when true does buildSessionInfo attach splitHash as the session file checksum.
     */
    private boolean needSplitHash = false;
    /**
     * Set by retryWithoutCompress; it makes shouldUseCompressedDownload false, which changes both
     * the expected size and the non-final file name.
     */
    private boolean noCompressRetry = false;

    /**
     * Engine position 1 gets SuperEngineHandler; every other position, including 0 and 2, gets
     * DefaultEngineHandler.
     */
    private DownloadEventHandler createEngineHandler() {
        if (getPosition() != 1) {
            return new DefaultEngineHandler();
        }
        return new SuperEngineHandler();
    }

    /**
     * Steps to the next engine position and stores it in downloaderType, so getPosition returns it
     * from then on. Positions count down and 0 wraps to 1: starting from 2 the sequence is 2, 1,
     * 0, 1, 0, so position 2 is visited only once.
     */
    private int switchDownloaderType() {
        downloaderType = getPosition();
        if (downloaderType > 0) {
            downloaderType -= 1;
        } else {
            downloaderType = 1;
        }
        return downloaderType;
    }

    /**
     * Synchronized so concurrent callers share one strategy instance. moduleName must not be null,
     * because a switch on a null String throws NullPointerException; main and any unlisted name
     * fall back to ApkDownloadStrategy.
     */
    private synchronized DownloadStrategy getStrategy() {
        if (strategy == null) {
            switch (moduleName) {
                case "obb":
                    strategy = new ObbDownloadStrategy();
                    break;
                case "assetPack":
                case "dynamic":
                    strategy = new DynamicDownloadStrategy();
                    break;
                case "main":
                default:
                    strategy = new ApkDownloadStrategy();
                    break;
            }
        }
        return strategy;
    }

    /**
     * Task name of the current strategy, for example p_main_base for package p, module main and
     * split type base. It is used in logs and as the preference key for failed delta updates.
     */
    public String getDownloadName() {
        return getStrategy().getTaskName();
    }

    private boolean isDownloadingStatus(int status) {
        return (4 == status);
    }

    private boolean isPendingStatus(int status) {
        return (2 == status);
    }

    /**
     * Called only from ApkDownloadStrategy.onDownloadSuccess, so obb splits never report this
     * event.
     */
    private void trackDownloadSuccess(String packageName, int versionCode) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("package_name", packageName);
        map.put("version_code", versionCode);
        UpdateTrackReasons.Companion.trackUpdate("downloadApkSuccess", map);
    }

    private void trackDownloadBegin() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("package_name", packageName);
        UpdateTrackReasons.Companion.trackUpdate("downloadApkBegin", map);
    }

    private void postProgress(int status) {
        ProgressManager pm = ProgressManager.getInstance();
        pm.postProgressUpdate(packageName, status);
    }

    /**
     * Reports progress in whole-task terms: the combined size of the splits before this one
     * (getSizeUpTo(splitOrder)) plus the task total, so ProgressManager can place this split's
     * bytes within the whole task.
     */
    private void reportProgressDetail(int status, int paused) {
        long sizeBeforeCurrent = installInfo.getSizeUpTo(splitOrder);
        long totalFileSize = installInfo.getTotalSize();

        ProgressManager pm = ProgressManager.getInstance();
        pm.updateProgress(packageName, status, paused, sizeBeforeCurrent, totalFileSize);
    }

    // Download ids whose engine already reported success or failure
    private static final Set<Long> finishedDownloadIds = CollectionUtils.newCopyOnWriteArraySet();

    /**
     * -100 is the sentinel for no engine download. startEngineDownload replaces it with the id the
     * engine returns, and cleanupFile and RetryStrategy.refresh put it back.
     */
    public boolean hasDownloadId() {
        return -100L != getCurrentDownloadId();
    }

    /**
     * The set is static, so it is shared by every split in the process. onTaskChanged marks an id
     * on status 8 or 16 and afterwards ignores further events for it, unless the status is 1, 2 or
     * 4 and TaskManager still has a task for the package.
     */
    public static boolean containsDownloadId(long currentDownloadId) {
        return finishedDownloadIds.contains(currentDownloadId);
    }

    public static void unmarkDownloadId(long currentDownloadId) {
        finishedDownloadIds.remove(currentDownloadId);
    }

    public static void markDownloadIdDone(long currentDownloadId) {
        finishedDownloadIds.add(currentDownloadId);
    }

    /**
     * Resolves the host in the background only for logging. The callback logs both the checked
     * host and whatever DnsChecker returns, and nothing else in the split depends on the result.
     */
    private void checkHostDns(final String host) {
        DnsChecker.Callback consumer = new DnsChecker.Callback() {
            @Override
            public void onResult(Object result) {
                logDnsFailure((String) result);
            }

            public void logDnsFailure(String failedHost) {
                DownloadLog.logError(
                        TAG,
                        "DNS check for download failed before: " + host + " -> " + failedHost);
            }
        };

        DnsChecker.resolveAsync(host, consumer, -1L);
    }

    /**
     * Entry point for a failed download. An IP host is reported to HostManager as a failing
     * backup; a named host is stored as last_hijacked_host and, for network errors, also
     * DNS-checked. RetryStrategy then decides: only result 4 (switch to a backup host) is handled
     * here, and every other result, including 3 and 2, goes to installInfo.retryWithError.
     */
    public void onDownloadFailed(int errorCode) {
        setErrorCode(errorCode);

        DownloadLog.logErrorFormat(TAG,
                "download %s failed as error=%d", getDownloadName(), errorCode);

        if (UriUtils.isIpAddress(splitHost)) {
            HostManager.getInstance().recordBackupFailure(splitHost);
        } else {
            PrefUtils.putString("last_hijacked_host", splitHost);

            if (DownloadInstallUtils.isNetworkError(errorCode)) {
                checkHostDns(splitHost);
            }
        }

        RequestParams extInfo = new RequestParams();
        extInfo.putExtObject("apkSize", splitSize);

        // The return value is unused, but the call recomputes currentVersion, which isSupported
        // reads on the next line; without it, isSupported would see the value left by an earlier
        // call.
        getRetryStrategy().getMinVersion();
        if (getRetryStrategy().isSupported()) {
            DownloadLog.logWarnFormat(TAG, "need retry download for %s, current downloadUrl=%s",
                    getDownloadName(), downloadUrl);
            // Tracks event 9 with the failing error code and the split size before the host is
            // switched.
            com.xiaomi.market.data.DownloadInstallTracker.trackWithExtra(installInfo, 9, errorCode, extInfo);
            // Switches downloadUrl to the next backup host and starts a new download right away.
            getRetryStrategy().refresh();
        } else {
            DownloadLog.logWarnFormat(TAG, "download %s failed with no retry", getDownloadName());
            installInfo.retryWithError(errorCode);
        }
    }

    /**
     * Ignores negative and unchanged values. It calls installInfo.persistThrottled instead of
     * update(), so frequent progress ticks neither log nor trigger state propagation.
     */
    public void updateCurrBytes(long bytes) {
        if (bytes >= 0 && currBytes != bytes) {
            currBytes = bytes;
            installInfo.persistThrottled();
        }
    }

    public void notifyDownloadSuccess() {
        getStrategy().onDownloadSuccess();
    }

    /**
     * Schedule next action of this split degree.
     */
    public void scheduleSplit() {
        MarketDownloadManager downloadManager = MarketDownloadManager.getInstance();

        // Every branch except the default first registers the package as downloading. -12 and -3
        // resume the engine download unless paused; -2 is checked by hash; -9 goes to the split
        // check; -14 resumes if a retry of kind 3 is pending and otherwise re-initialises like -1.
        // Any other state is reported as progress 8 and marked -11.
        switch (splitState) {
            case -12:
            case -3:
                downloadManager.addDownloadingPackage(packageName);
                if (!isPaused()) {
                    retryDownload();
                }
                break;
            case -2:
                downloadManager.addDownloadingPackage(packageName);
                // Progress 5 for the last split and 3 otherwise; onDownloadFinishedWithError posts
                // the same 5 for the last split.
                if (isLastSplit()) {
                    postProgress(5);
                } else {
                    postProgress(3);
                }
                File apk = new File(downloadPath);
                // A file whose MD5 already equals splitHash skips verification. A missing or
                // mismatching file goes to verification, unless one is already marked in progress
                // through verifying.
                if (apk.exists() && StringUtils.isEqual(splitHash, DigestUtils.md5OfFile(apk))) {
                    DownloadLog.logWarnFormat(TAG, "schedule %s to success", getDownloadName());
                    downloadManager.postSplitCheck(this);
                } else if (!verifying) {
                    DownloadLog.logWarnFormat(TAG, "schedule %s to verify", getDownloadName());
                    DownloadCompleteService.enqueue(this);
                }
                break;
            case -9:
                downloadManager.addDownloadingPackage(packageName);
                downloadManager.postSplitCheck(this);
                break;
            case -14:
                downloadManager.addDownloadingPackage(packageName);
                if (isAutoRetryScheduled()) {
                    downloadManager.resumeSplitDownload(this);
                } else {
                    downloadManager.postSplitInit(this);
                }
                break;
            case -1:
                downloadManager.addDownloadingPackage(packageName);
                downloadManager.postSplitInit(this);
                break;
            default:
                DownloadLog.logErrorFormat(TAG,
                        "schedule %s with error splitState=%d", getDownloadName(), splitState);
                postProgress(8);
                setSplitState(-11);
                break;
        }
    }

    /**
     * Returns 0 when the split is enqueued or already complete on disk. Returns 2 when the task is
     * already terminal or when no engine accepted the split.
     */
    public int startDownload() {
        trackDownloadBegin();
        DownloadLog.logInfo(TAG, "start download " + getDownloadName());
        if (installInfo.isTerminal()) {
            DownloadLog.logWarnFormat(TAG,
                    "start download %s failed as finished yet", getDownloadName());
            return 2;
        }

        return getStrategy().startEngineDownload();
    }

    /**
     * Restarts with the uncompressed splitUrl. Cleanup first drops the old file and engine
     * download; then the expected size becomes splitSize, and noCompressRetry makes later file
     * names and sizes use the plain .apk form. The flag is set before the terminal check, so it
     * stays set even when 2 is returned.
     */
    public int retryWithoutCompress() {
        cleanupDownload();
        downloadUrl = splitUrl;
        totalBytes = splitSize;
        noCompressRetry = true;
        DownloadLog.logInfo(TAG, "retry no compress download " + getDownloadName());
        if (installInfo.isTerminal()) {
            DownloadLog.logWarnFormat(TAG,
                    "retry no compress  download %s failed as finished yet", getDownloadName());
            return 2;
        }

        return getStrategy().startEngineDownload();
    }

    /**
     * For apk splits this yields 41, 38 or 12 on patch problems and otherwise the SplitTask state.
     */
    public int verifyDownload() {
        return getStrategy().verifyEngineDownload();
    }

    public void setSessionInstallBytes(long bytes) {
        sessionInstallBytes = bytes;
    }

    /**
     * Null for obb splits and whenever the downloaded file is missing.
     */
    public SessionInstallParams.SessionFile getSessionFile() {
        return getStrategy().buildSessionInfo();
    }

    /**
     * Final path, without the .midiff, compression or .tmp suffixes.
     */
    public String getFullDownloadPath() {
        return getStrategy().getDownloadPath(true);
    }

    public void cleanupDownload() {
        getStrategy().cleanupFile();
    }

    /**
     * True only for a split that finished downloading (-9) or awaits verification (-2) and still
     * has its file.
     */
    public boolean canRestartDownload() {
        return (splitState == -9
                || splitState == -2)
                && hasLocalFile();
    }

    /**
     * A null or empty downloadPath returns false before the file system is touched.
     */
    public boolean hasLocalFile() {
        return !StringUtils.isEmpty(downloadPath) && new File(downloadPath).exists();
    }

    /**
     * Registers a fresh engine handler with ProgressManager under the current download id, so
     * engine events reach this split. It does nothing without an id, and startEngineDownload calls
     * it right after the id is assigned.
     */
    public void enqueueDownload(boolean updateInfo) {
        if (currentDownloadId != -100L) {
            ProgressManager pm = ProgressManager.getInstance();
            DownloadEventHandler handler = createEngineHandler();
            pm.updateSplitInfo(currentDownloadId, handler, updateInfo);
        }
    }

    /**
     * The AdItem overrides below map split and task data onto that interface; this one returns the
     * engine download id.
     */
    @Override
    public long getAdId() {
        return currentDownloadId;
    }

    public boolean isMainSplit() {
        return splitOrder == 0;
    }

    /**
     * Request headers for the engine. When the engine URL's host is an IP address, a Host header
     * carries the host of getDownloadUrl, or a fixed fallback host when that URL is empty.
     * User-Agent and ref are always set.
     */
    @Override
    public HashMap getExtras() {
        HashMap map = new HashMap();
        String host = Uri.parse(getTitle()).getHost();
        if (UriUtils.isIpAddress(host)) {
            String downloadIpAddress = getDownloadUrl();
            String curIpAddress = null;
            if (!StringUtils.isEmpty(downloadIpAddress)) {
                curIpAddress = UriUtils.getHost(downloadIpAddress);
            }
            if (StringUtils.isEmpty(curIpAddress)) {
                curIpAddress = "downloads.store.example";
            }
            map.put("Host", curIpAddress);
        }
        map.put("User-Agent", getUserAgent().toString());
        map.put("ref", getRef());
        return map;
    }

    @Override
    public String getVersionName() {
        return installInfo.extraParams;
    }

    @Override
    public String getTrackingUrl() {
        // Non-final path, so it includes any .midiff, compression or .tmp suffix.
        return getStrategy().getDownloadPath(false);
    }

    @Override
    public String getDescription() {
        return installInfo.owner;
    }

    @Override
    public Uri getLinkUri() {
        return ImageUtils.getAppIconRequest(AppInfo.get(installInfo.appId)).getUri();
    }

    /**
     * Clears pauseReasonOverride, so a later engine pause report maps its own reason again;
     * update() then persists and propagates the change.
     */
    public void setPauseState(int pauseState) {
        pauseReasonOverride = -1;
        this.pauseState = pauseState;
        update();
    }

    public int getPauseState() {
        return pauseState;
    }

    /**
     * Returns this for chaining, as in setErrorCode(0).setSplitState(-9).
     */
    public DownloadSplitInfo setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        update();
        return this;
    }

    /**
     * -12 is set when an engine enqueues the split and -3 on each progress report. onTaskChanged
     * acts on statuses 8 and 16 only while the split is in one of these two states.
     */
    public boolean isDownloadingState() {
        return splitState == -12
                || splitState == -3;
    }

    public boolean isPaused() {
        // Any non-zero pauseState counts as paused.
        return pauseState != 0;
    }

    /**
     * Marks the split paused and pauses its engine download, if it has one.
     */
    public void pause(int pauseType) {
        // Also calls isExpired on the engine for the current position, the same engine call
        // onCheckFailed makes.
        setPauseState(pauseType);
        if (hasDownloadId()) {
            DownloadManagerCompat.getDownloader(getPosition()).isExpired(this);
        }
    }

    public boolean isCompleted() {
        return splitState == -9;
    }

    /** In flight: queued for retry, enqueued, downloading or verifying. */
    public boolean isRunning() {
        return splitState == -14 || isDownloadingState() || splitState == -2;
    }

    public boolean isActive() {
        // Membership test against the task's activeSplits, so the answer depends on the task's
        // bookkeeping rather than on splitState.
        return installInfo.activeSplits.contains(this);
    }

    /**
     * Drops the engine download and the file, so the split starts over from state -1.
     */
    public void reset() {
        // Assigns splitState directly, so no update() runs here. The change is logged and
        // propagated on the next update(), because lastSplitState still holds the old state.
        cleanupDownload();
        downloadPath = "";
        currBytes = 0L;
        splitState = -1;
    }

    /**
     * Each of the four pause checks passes pauseState to a different DownloadStatusChecks
     * predicate.
     */
    public boolean isPausedByWifi() {
        return DownloadInstallUtils.DownloadStatusChecks.isConnecting(pauseState);
    }

    public boolean isPausedByBattery() {
        return DownloadInstallUtils.DownloadStatusChecks.isDownloading(pauseState);
    }

    public boolean isPausedByStorage() {
        return DownloadInstallUtils.DownloadStatusChecks.isPending(pauseState);
    }

    public boolean isPausedForNetwork() {
        return DownloadInstallUtils.DownloadStatusChecks.isPaused(pauseState);
    }

    /**
     * Error codes 5, 38, 39 and 40; getEngineUrl appends a random path segment for these.
     */
    public boolean isRetryableError() {
        return (errorCode == 5
                || errorCode == 38
                || errorCode == 39
                || errorCode == 40);
    }

    /**
     * True when the last RetryStrategy decision was 3. It reads the stored value and does not
     * recompute it.
     */
    public boolean isAutoRetryScheduled() {
        return getRetryStrategy().getLatestVersion() == 3;
    }

    public boolean usesSelfEngine() {
        return installInfo.useSelfEngine;
    }

    @Override
    public boolean isInstalled() {
        // Enabled only when the config flag allows it and the task is neither hidden nor an
        // auto-download.
        return ClientConfig.get().showDownloadIconInDownloadManager &&
                !installInfo.isHideDownload() && !installInfo.isAutoDownloadApps();
    }

    @Override
    public boolean isDownloading() {
        // Like isInstalled, but it reads the notification flag and also excludes auto-updates.
        return ClientConfig.get().showDownloadNotification &&
                !installInfo.isHideDownload() && !installInfo.isAutoDownloadApps()
                && !installInfo.isAutoUpdate();
    }

    @Override
    public boolean isAd() {
        return installInfo.isWifiOnlyDownload();
    }

    @Override
    public int getVersionCode() {
        return installInfo.versionCode;
    }

    @Override
    public String getTitle() {
        // Returns the engine URL, which may carry a random suffix or a debug host, so two calls
        // can return different values.
        return getStrategy().getEngineUrl();
    }

    @Override
    public String getIconUrl() {
        // Returns the notification title built by the strategy.
        return getStrategy().getNotificationTitle();
    }

    @Override
    public int getPosition() {
        // An explicit downloaderType of 0 or more wins. Otherwise, -1 means auto: 1 for the task's
        // own engine, else 2 when shouldUseXLEngine, else 0. For example, downloaderType -1,
        // useSelfEngine false and shouldUseXLEngine true give 2.
        if (downloaderType >= 0) {
            return downloaderType;
        }
        if (usesSelfEngine()) {
            return 1;
        }
        return installInfo.shouldUseXLEngine
                ? 2
                : 0;
    }

    public int getDownloaderType() {
        return getPosition();
    }

    public boolean isDeltaPatchRequired() {
        return getStrategy().canUseDeltaUpdate();
    }

    public boolean shouldUseCompressedDownload() {
        // Compressed only when an algorithm is named and no uncompressed retry has been made.
        return !StringUtils.isEmpty(compressAlgorithms) && !noCompressRetry;
    }

    public boolean isLastSplit() {
        // In parallel mode the last split is the one with no other split pending; otherwise order
        // decides, so with 3 splits only splitOrder 2 is last.
        if (installInfo.canUseParallel()) {
            return !installInfo.hasOtherPendingSplit(splitOrder);
        } else {
            return splitOrder == installInfo.getSplitCount() - 1;
        }
    }

    @Override
    public long getUpdateTime() {
        // Expected byte size for the chosen form: diffSize for a delta, else compressSize when
        // compressed, else splitSize.
        if (isDeltaUpdate) {
            return diffSize;
        }
        if (shouldUseCompressedDownload()) {
            return compressSize;
        }
        return splitSize;
    }

    public long getCurrBytes() {
        return currBytes;
    }

    public void setTotalBytes(long bytes) {
        // Negative and unchanged values are ignored; a real change goes through update().
        if (bytes >= 0 && totalBytes != bytes) {
            totalBytes = bytes;
            update();
        }
    }

    public void setSplitState(int splitState) {
        // Same-state writes return early, so the repeated setSplitState(-3) on every progress tick
        // does not call update().
        if (this.splitState == splitState) {
            return;
        }
        this.splitState = splitState;
        update();
    }

    public void setOrigError(int errorCode) {
        this.origError = errorCode;
        update();
    }

    @Override
    public int getCategory() {
        // Number of active splits in the owning task.
        return installInfo.activeSplits.size();
    }

    public int getSplitState() {
        return splitState;
    }

    public long getCurrentDownloadId() {
        return currentDownloadId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public UserAgent getUserAgent() {
        // Adds owner/<owner> only for a non-empty owner; otherwise an empty string is appended.
        return UserAgent.create().append("AndroidDownloadManager")
                .appendSystem()
                .appendDiscover()
                .append(!StringUtils.isEmpty(getDescription())
                        ? "owner/" + getDescription()
                        : "");
    }

    public String getRef() {
        return installInfo.getRefInfo().getRef();
    }

    public DownloadSplitInfo setInstallInfo(DownloadInstallInfo installInfo) {
        this.installInfo = installInfo;
        // Start times are set only while taskStartTime is 0 or less, so reattaching a task keeps
        // the original start. RetryStrategy measures freshness from taskStartTime.
        if (taskStartTime <= 0) {
            currentStateStartTime = taskStartTime = System.currentTimeMillis();
        }
        return this;
    }

    /**
     * Created on first use and kept, so its currentVersion survives between onDownloadFailed and
     * scheduleSplit.
     */
    public TimedState getRetryStrategy() {
        if (retryStrategy == null) {
            retryStrategy = new RetryStrategy();
        }
        return retryStrategy;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public long getTotalSize() {
        // The engine-reported total wins once positive; before that, the expected size from
        // getUpdateTime is used.
        return totalBytes > 0 ? totalBytes : getUpdateTime();
    }

    public String getDownloadFilePath() {
        // How the path is found depends on the engine position. Position 1 asks SuperDownload for
        // the task's local file URI, 2 returns downloadPath as stored, and others query the
        // download record by id. It returns null when the engine has no record.
        switch (getPosition()) {
            case 1: {
                SuperTask task = SuperDownload.INSTANCE.getTask(currentDownloadId);
                return null == task
                        ? null
                        : task.getLocalFileUri();
            }
            case 2:
                return downloadPath;
            default: {
                DownloadManagerInfo managerInfo = DownloadManagerInfo.queryById(currentDownloadId);
                if (managerInfo == null) {
                    return null;
                }
                final String localPath = managerInfo.localFilename;
                // Only non-obb files on Nougat or later that lie outside the apk directory are
                // moved. The new path, named by getDownloadName, is returned only if copyUriToPath
                // succeeds; otherwise the engine's own filename is returned.
                if (!isObbModule() && DeviceInfo.isNougatOrLater() && !StorageUtils.isInApkDir(localPath)) {
                    // Copy the file into the app's own apk directory when possible
                    String newFilePath = StorageUtils.getApkPath(getDownloadName());
                    if (StorageUtils.copyUriToPath(managerInfo.localUri, newFilePath)) {
                        return newFilePath;
                    }
                }
                return localPath;
            }
        }
    }

    /**
     * Current request URL, which backup-host switches and retries rewrite; getDownloadUrl instead
     * derives the server URL from isDeltaUpdate.
     */
    public String getTaskUri() {
        return downloadUrl;
    }

    public String getDownloadUrl() {
        return isDeltaUpdate
                ? diffUrl
                : splitUrl;
    }

    /**
     * True when StorageUtils places downloadPath inside the apks directory.
     */
    public boolean isDownloadFileReady() {
        return StorageUtils.isInApksDir(this.downloadPath);
    }

    /**
     * True once either counter is above 0, that is, after at least one backup-host switch or
     * recoverable retry; getNotificationTitle then uses the redownload title.
     */
    public boolean hasRetriesLeft() {
        return immediatelyRetryCount > 0
                || recoverableRetryCount > 0;
    }

    public boolean isObbModule() {
        return "obb".equals(moduleName);
    }

    public boolean isRetryPending() {
        return isAutoRetryScheduled();
    }

    /**
     * With an existing engine download, this calls isVisible on that engine and returns; only
     * without an id does it start a new download.
     */
    protected void retryDownload() {
        if (hasDownloadId()) {
            AdFilter engine = DownloadManagerCompat.getDownloader(getPosition());
            engine.isVisible(this);
            return;
        }

        startDownload();
    }

    /**
     * Attaches a new task. A split still in -12 is moved to -3 by direct assignment, without
     * calling update().
     */
    public void restartWithInfo(DownloadInstallInfo newInfo) {
        setInstallInfo(newInfo);
        if (splitState != -12) {
            return;
        }
        splitState = -3;
    }

    /**
     * Acts only when an engine download exists. It stores errorCode as the pause override, calls
     * isExpired on the engine as pause does, and reports check_fail with code 68. handleProgress
     * passes the stored override to pausePackage when the engine next reports status 4.
     */
    protected void onCheckFailed(int errorCode) {
        if (hasDownloadId()) {
            pauseReasonOverride = errorCode;
            DownloadManagerCompat.getDownloader(getPosition()).isExpired(this);
            DownloadInstallTracker.reportInstallStatus("check_fail", 68, installInfo);
        }
    }

    /**
     * Same as onCheckFailed, but without the engine call.
     */
    protected void onCheckFailedNoRetry(int errorCode) {
        if (hasDownloadId()) {
            pauseReasonOverride = errorCode;
            DownloadInstallTracker.reportInstallStatus("check_fail", 68, installInfo);
        }
    }

    /**
     * Stores versionCode under the task name, which canUseDeltaUpdate compares against. A failure
     * recorded for version 120 therefore disables delta updates for this split until versionCode
     * changes.
     */
    public void recordDeltaUpdateFailed() {
        PrefUtils.putLong(getDownloadName(), installInfo.versionCode, PrefUtils.PrefFile.DELTA_UPDATE_FAILED);
    }

    /**
     * Every persisted change ends here. On a transition it logs the old and new state names and
     * shifts the timestamps. State -9 forces currBytes to totalBytes so the split shows complete.
     * A transition sends updateWithState with the install state derived from the split state and
     * the main and last flags; otherwise only installInfo.update() runs.
     */
    public void update() {
        boolean stateChanged;
        if (splitState != lastSplitState) {
            DownloadLog.logWarnFormat(TAG, "update split status of %s from %s -> %s", getDownloadName(),
                    DownloadInstallUtils.DownloadStateMapper.getStateName(lastSplitState),
                    DownloadInstallUtils.DownloadStateMapper.getStateName(splitState));
            lastSplitState = splitState;
            lastStateStartTime = currentStateStartTime;
            currentStateStartTime = System.currentTimeMillis();
            stateChanged = true;
        } else {
            stateChanged = false;
        }
        if (splitState == -9) {
            currBytes = totalBytes;
        }
        // A state change propagates the derived state to the whole task
        if (stateChanged) {
            installInfo.updateWithState(DownloadInstallUtils.SplitStateConverter.toInstallState(
                    splitState, isMainSplit(), isLastSplit()));
            return;
        }
        installInfo.update();
    }

    /**
     * Per-module behaviour for naming, paths, verification and cleanup. The shared methods build
     * on the abstract ones, so getShortName and startEngineDownload depend on each subclass's
     * getTaskName and getDownloadPath.
     */
    abstract class DownloadStrategy {
        public abstract String getTaskName();

        public abstract boolean isStandaloneSplit();

        public abstract void cleanupFile();

        public abstract void onDownloadSuccess();

        public abstract int verifyEngineDownload();

        public abstract String getDownloadPath(boolean useRealPath);

        public abstract SessionInstallParams.SessionFile buildSessionInfo();

        public abstract String getDisplayName();

        /**
         * Later checks override earlier ones: the redownload title wins over the auto-update
         * title, which wins over the display name.
         */
        public String getNotificationTitle() {
            String displayName = getDisplayName();
            String title = displayName;

            if (installInfo.isAutoUpdate()) {
                title = AppGlobals.getApplication().getString(R.string.notif_auto_update_via_wifi, installInfo.displayName);
            }

            if (hasRetriesLeft()) {
                title = AppGlobals.getApplication().getString(
                        R.string.notif_title_redownload, installInfo.displayName);
            }

            return title;
        }

        /**
         * For retryable errors, except for apps from a third-party market, appends /<MD5 of a
         * random int>, so each call gives a different path. With the debug flag set, the first
         * occurrence of the host is replaced.
         */
        public String getEngineUrl() {
            String downloadUrl = DownloadSplitInfo.this.downloadUrl;
            if (DownloadSplitInfo.this.isRetryableError()
                    && !AppInfo.get(installInfo.appId).isFromThirdPartMarket()) {
                int randInt = new Random().nextInt(Integer.MAX_VALUE);
                downloadUrl = downloadUrl + "/" + DigestUtils.md5String(String.valueOf(randInt));
            }

            if (DebugConfig.replaceHostForDebug) {
                downloadUrl = downloadUrl.replaceFirst(
                        UriUtils.getHost(downloadUrl), "unknown.host.for.debug");
            }

            return downloadUrl;
        }

        /**
         * Removes the package prefix, so package p with task name p_main_base gives main_base;
         * names without the prefix are returned unchanged.
         */
        public String getShortName() {
            String taskName = getTaskName();
            String prefix = packageName + "_";
            return taskName.startsWith(prefix) ? taskName.substring(prefix.length()) : taskName;
        }

        /**
         * First reuses a final file whose MD5 equals splitHash and reports success without any
         * engine; a mismatching file is deleted. Otherwise it asks engines in switchDownloaderType
         * order until one is non-null and canShow accepts the split. Returns 0 on reuse or enqueue
         * and 2 otherwise.
         */
        public int startEngineDownload() {
            String fullDownloadPath = getDownloadPath(true);
            if (!StringUtils.isEmpty(fullDownloadPath)) {
                File finalFile = new File(fullDownloadPath);
                if (finalFile.exists()) {
                    // verify file.
                    String localFileMd5 = DigestUtils.md5OfFile(finalFile);
                    if (StringUtils.isEqual(splitHash, localFileMd5)) {
                        DownloadLog.logWarnFormat(TAG,
                                "start download %s success as apk file has exist", getTaskName());
                        downloadPath = fullDownloadPath;
                        currBytes = totalBytes;
                        // Reports progress 3 with pause reason 0; the strategy's success path then
                        // sets the final state.
                        reportProgressDetail(3, 0);
                        onDownloadSuccess();
                        return 0;
                    } else {
                        finalFile.delete();
                        currBytes = 0;
                    }
                }
            }

            try {
                // Fall back through the engines until one accepts this split
                AdFilter scanner = DownloadManagerCompat.getDownloader(getPosition());
                while (scanner == null || !scanner.canShow(DownloadSplitInfo.this)) {
                    scanner = DownloadManagerCompat.getDownloader(switchDownloaderType());
                }

                AdRequestData caption = scanner.buildRequest(DownloadSplitInfo.this);
                // A timestamp of -100 means the engine did not enqueue. On success the id, path
                // and engine type come from the request data, the error is cleared, the state
                // becomes -12 and a handler is registered.
                if (caption.getTimestamp() != -100L) {
                    currentDownloadId = caption.getTimestamp();
                    downloadPath = caption.getName();
                    downloaderType = caption.getType();
                    errorCode = 0;

                    setSplitState(-12);
                    enqueueDownload(true);
                    DownloadLog.logWarnFormat(TAG,
                            "start download %s with [id=%d, downloaderType=%d] is enqueued to DownloadManager",
                            getTaskName(), currentDownloadId, caption.getType());
                    return 0;
                }

                // When the engine's isEnabledAt accepts the failure status, the next start uses
                // the next engine position.
                if (scanner.isEnabledAt(caption.getStatus())) {
                    switchDownloaderType();
                }
                return 2;
            } catch (Exception e) {
                DownloadLog.logErrorFormat(TAG,
                        "start download %s failed as exception=%s", getTaskName(), e.toString());
            }

            return 2;
        }

        /**
         * All conditions must hold: the patch library is loaded, the split is standalone, diffUrl
         * is set, the app is installed locally, and no delta failure is recorded for this
         * versionCode. Only apk splits of type standalone or base count as standalone.
         */
        public boolean canUseDeltaUpdate() {
            if (!BinaryPatcher.libraryLoaded) {
                return false;
            }

            if (!isStandaloneSplit()) {
                return false;
            }

            LocalAppInfo localApp = LocalAppManager.getInstance().findLocalApp(packageName, true);
            return !StringUtils.isEmpty(diffUrl)
                    && localApp != null
                    && PrefUtils.getLongWithDefault(
                    getTaskName(), 0L, PrefUtils.PrefFile.DELTA_UPDATE_FAILED) != installInfo.versionCode;
        }
    }

    /**
     * Used for main and unlisted modules. Files live under installInfo.getApkPath, and delta
     * splits are downloaded as a patch and rebuilt here.
     */
    class ApkDownloadStrategy extends DownloadStrategy {
        /**
         * downloadPath holds the downloaded patch. The installed APK at sourceDir is patched into
         * targetApkPath + _tmp; on result 0 the patch is deleted, the temp file is moved to the
         * final path and downloadPath points there. Returns false with no installed copy
         * (patchResult stays -1), past the task's patch limit, or on a non-zero result.
         */
        private boolean applyPatch() {
            if (!hasLocalFile()) {
                DownloadLog.logError(TAG, "Split download path invalid: " + downloadPath);
                return false;
            }

            String originPatchPath = downloadPath;
            String targetApkPath = getDownloadPath(true);
            String patchPath = targetApkPath + "_tmp";

            File tmpFile = new File(patchPath);
            // A leftover temp file from an earlier attempt is removed so the patcher writes to a
            // new file.
            if (StorageUtils.fileExists(tmpFile)) {
                DownloadLog.logDebug(TAG, "delete temp patch file for " + getTaskName());
                tmpFile.delete();
            }

            LocalAppInfo localApp = LocalAppManager.getInstance().findLocalApp(packageName, true);
            int patchResult = -1;

            if (null != localApp && !StringUtils.isEmpty(localApp.sourceDir)) {
                DownloadLog.logInfo(TAG, "start patch for " + getTaskName());
                // The count is raised before the limit check, so the attempt that exceeds the
                // limit is counted as well.
                installInfo.incrementPatchCount();
                if (!installInfo.canPatchRetry()) {
                    DownloadLog.logErrorFormat(
                            TAG, "patch %s for %d times, more than MAX", getTaskName(), installInfo.patchCount);
                    return false;
                }

                long startTime = SystemClock.elapsedRealtime();
                patchResult = BinaryPatcher.patch(
                        localApp.sourceDir, patchPath, originPatchPath, installInfo.bspatchVersion);
                RefInfo refInfo = installInfo.refInfo;
                if (refInfo != null) {
                    refInfo.addTrackParam("patch_v", installInfo.bspatchVersion);
                    installInfo.refInfo.addTrackParam("patch_result", patchResult == 0);
                    installInfo.refInfo.addTrackParam("patch_time", SystemClock.elapsedRealtime() - startTime);
                }
                if (patchResult == 0) {
                    StorageUtils.deleteFileOrDir(originPatchPath);
                    StorageUtils.moveFile(patchPath, targetApkPath);
                    downloadPath = targetApkPath;
                    update();
                } else {
                    InstallTrackInfo trackInfo = InstallTrackInfo.getTrackInfo(packageName);
                    if (trackInfo != null) {
                        Map extra = trackInfo.buildTrackMap("install_fail", false);
                        extra.put("error_code", patchResult);
                        TrackUtils.trackDevError("patch_error", "v" + installInfo.bspatchVersion, extra);
                    }
                }
            }

            return patchResult == 0;
        }

        /**
         * Removes every character listed in the regex class: the double quote, *, /, :, <, >, ?,
         * backslash, | and the 、 mark that separates them. Used for display names on SDK versions
         * above Q.
         */
        private String sanitizeFileName(String fileName) {
            String regex = "[\"、*、/、:、<、>、?、\\\\、|]";
            return fileName.replaceAll(regex, "");
        }

        /**
         * Returns -1 when the patch MD5 equals diffHash, 41 when the patch file is missing, and 38
         * when diffHash is empty or differs. The mismatch log lists both hashes, both sizes, the
         * host and the engine.
         */
        private int verifyPatchHash() {
            if (!hasLocalFile()) {
                DownloadLog.logError(TAG, "verifyPatchHash Split download path invalid: " + downloadPath);
                return 41;
            }

            File patchFile = new File(downloadPath);
            String remoteFileHash = DigestUtils.md5OfFile(patchFile);

            if (StringUtils.isEmpty(diffHash)) {
                DownloadLog.logError(TAG, "verify Patch failed diffHash is Empty " + diffHash);
                return 38;
            }

            if (StringUtils.isEqual(remoteFileHash, diffHash)) {
                return -1;
            }

            String errorMsg = "verifyPatchHash failed!"
                    + " patch path - " + downloadPath
                    + ", diffDownloadHash: " + remoteFileHash
                    + ", diffHash from server: " + diffHash
                    + ", fileSize=" + patchFile.length()
                    + ", fileSizeFromServer: " + diffSize
                    + ", host: " + splitHost
                    + "," + "download engine:" + getPosition();

            DownloadLog.logErrorFormat(TAG, "verify Patch %s failed as %s", getTaskName(), errorMsg);
            return 38;
        }

        /**
         * Clears the error and sets -9, after which update() sets currBytes to totalBytes. It then
         * tells the task the split is done and tracks success for the task's package and version.
         */
        @Override
        public void onDownloadSuccess() {
            DownloadLog.logWarnFormat(TAG, "download %s success", getTaskName());
            setErrorCode(0).setSplitState(-9);
            installInfo.onSplitDownloaded(DownloadSplitInfo.this);
            trackDownloadSuccess(installInfo.packageName, installInfo.versionCode);
        }

        @Override
        public String getTaskName() {
            ArrayList<String> parts = new ArrayList<>();
            parts.add(packageName);
            parts.add(moduleName);
            parts.add(splitType);
            return StringUtils.joinIterable("_", parts);
        }

        @Override
        public String getDisplayName() {
            return installInfo.displayName;
        }

        @Override
        public boolean isStandaloneSplit() {
            // Called on splitType itself, so a null splitType throws NullPointerException.
            return splitType.equals("standalone")
                    || splitType.equals("base");
        }

        public String getDownloadDir() {
            return installInfo.getApkPath();
        }

        @Override
        public void cleanupFile() {
            // Deletes the file first, then the engine download and id; currBytes resets only when
            // an id existed.
            StorageUtils.deleteFileOrDir(downloadPath);
            if (getCurrentDownloadId() != -100L) {
                DownloadManagerCompat.deleteDownload(DownloadSplitInfo.this);
                currentDownloadId = -100L;
                currBytes = 0L;
            }
        }

        /**
         * Delta splits must pass the patch hash check (otherwise its error code is returned) and
         * apply the patch (otherwise 12) before SplitTask verifies the rebuilt APK. Non-delta
         * splits go straight to SplitTask, created with false here and with true for obb.
         */
        @Override
        public int verifyEngineDownload() {
            if (isDeltaUpdate) {
                int hashResult = verifyPatchHash();
                if (-1 != hashResult) {
                    return hashResult;
                }
                DownloadLog.logWarnFormat(TAG, "verify %s with bspatch version=%d",
                        getTaskName(),
                        installInfo.bspatchVersion);
                boolean patchResult = applyPatch();
                if (!patchResult) {
                    return 12;
                }
            }

            SplitTask task = SplitTask.create(DownloadSplitInfo.this, false);
            task.verify();
            return task.getState();
        }

        /**
         * Describes the downloaded file for a session install: the index from splitOrder, the
         * bytes already written, whether it was copied, the short name and the path. Returns null
         * when the file is missing.
         */
        @Override
        public SessionInstallParams.SessionFile buildSessionInfo() {
            if (!hasLocalFile()) {
                DownloadLog.logError(TAG, "Split download path invalid: " + downloadPath);
                return null;
            }

            SessionInstallParams.SessionFile info = new SessionInstallParams.SessionFile();
            info.index = splitOrder;
            info.bytesDone = sessionInstallBytes;
            info.committed = isSessionCopied;
            if (needSplitHash) {
                info.checksum = splitHash;
            }
            info.name = getShortName();
            info.path = downloadPath;
            return info;
        }

        /**
         * The name is display_versionName_versionCode_taskName. Non-final delta paths end .midiff;
         * all others end .apk, plus .zip for non-final deflater downloads or .<algorithm> for
         * other algorithms. Display Foo, version 1.2, code 12, task p_main_base, deflater,
         * non-final gives Foo_1.2_12_p_main_base.apk.zip. An empty directory yields "", which
         * startEngineDownload skips.
         */
        @Override
        public String getDownloadPath(boolean isFinal) {
            final String saveDir = getDownloadDir();
            if (StringUtils.isEmpty(saveDir)) {
                return "";
            }
            String newDisplayName;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                newDisplayName = sanitizeFileName(installInfo.displayName);
            } else {
                newDisplayName = installInfo.displayName;
            }
            SystemUpdateLog.info(TAG, "displayName original :" + installInfo.displayName + " , new :" + newDisplayName);
            String baseName = newDisplayName + "_" + installInfo.versionName
                    + "_" + installInfo.versionCode + "_" + getTaskName();
            if (isDeltaUpdate && !isFinal) {
                baseName += ".midiff";
            } else {
                baseName += ".apk";
                if (!isFinal && shouldUseCompressedDownload()) {
                    baseName += "deflater".equals(compressAlgorithms)
                            ? ".zip" : "." + compressAlgorithms;
                }
            }
            return String.format("%s/%s", saveDir, baseName);
        }
    }

    /**
     * Used for the assetPack and dynamic modules. It keeps apk behaviour, adds dynamicName to the
     * task name when set, and is never standalone, so delta updates are off.
     */
    class DynamicDownloadStrategy extends ApkDownloadStrategy {
        @Override
        public String getTaskName() {
            ArrayList<String> parts = new ArrayList<>();
            parts.add(packageName);
            parts.add(moduleName);
            if (!StringUtils.isEmpty(dynamicName)) {
                parts.add(dynamicName);
            }
            parts.add(splitType);
            return StringUtils.joinIterable("_", parts);
        }

        @Override
        public boolean isStandaloneSplit() {
            return false;
        }
    }

    /**
     * Downloads to <obb dir>/<patchName>.tmp, renames the file to patchName on success, and may
     * unzip gamePatch content. It has no session file and no delta path.
     */
    class ObbDownloadStrategy extends DownloadStrategy {
        @Override
        public String getTaskName() {
            // Name is package_module_patchName_splitType.
            ArrayList<String> parts = new ArrayList<>();
            parts.add(packageName);
            parts.add(moduleName);
            parts.add(patchName);
            parts.add(splitType);
            return StringUtils.joinIterable("_", parts);
        }

        @Override
        public boolean isStandaloneSplit() {
            return false;
        }

        /**
         * With the forceAndroidObbDir flag (true by default) and storage permission, uses
         * Android/obb/<package> under external storage if that directory exists or can be created.
         * Otherwise it builds the same relative path under StorageUtils.getExternalDir without
         * creating it.
         */
        public String getObbDir() {
            String path = StorageUtils.getExternalDir().getAbsolutePath();
            if (FirebaseConfig.getPrimitiveValue("forceAndroidObbDir", Boolean.TRUE)
                    && PermissionUtils.hasStoragePermission()) {
                String obbDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/obb/"
                        + packageName;
                File obbDirFile = new File(obbDir);
                if (obbDirFile.exists()) {
                    return obbDirFile.getAbsolutePath();
                } else if (obbDirFile.mkdirs()) {
                    return obbDirFile.getAbsolutePath();
                }
            }
            return path + "/Android/obb/" + packageName;
        }

        @Override
        public void cleanupFile() {
            // Only a split in state -11 is cleaned; in any other state the file and engine
            // download stay, so reset() and retryWithoutCompress leave obb data in place.
            if (splitState == -11) {
                StorageUtils.deleteFileOrDir(downloadPath);
                if (getCurrentDownloadId() != -100L) {
                    DownloadManagerCompat.deleteDownload(DownloadSplitInfo.this);
                    currentDownloadId = -100L;
                    currBytes = 0L;
                }
            }
        }

        @Override
        public void onDownloadSuccess() {
            if (!hasLocalFile()) {
                DownloadLog.logError(TAG, "Split download path invalid: " + downloadPath);
                return;
            }

            File apk = new File(downloadPath);
            // Strips the last .tmp, so main.obb.tmp becomes main.obb, and downloadPath follows the
            // new name.
            if (apk.getName().endsWith(".tmp")) {
                String file = apk.getAbsolutePath();
                String finalPath = file.substring(0, file.lastIndexOf(".tmp"));
                File newFile = new File(finalPath);
                apk.renameTo(newFile);
                downloadPath = finalPath;
                apk = newFile;
            }

            setErrorCode(0);
            setSplitState(-9);
            // Only gamePatch splits with an unZipPath are extracted, after the state is already -9
            // and before the task is notified.
            if ("gamePatch".equals(splitType) && !StringUtils.isEmpty(unZipPath)) {
                StorageUtils.unzip(apk.getAbsolutePath(), unZipPath);
            }

            installInfo.onSplitDownloaded(DownloadSplitInfo.this);
        }

        @Override
        public int verifyEngineDownload() {
            SplitTask task = SplitTask.create(DownloadSplitInfo.this, true);
            task.verify();
            return task.getState();
        }

        @Override
        public SessionInstallParams.SessionFile buildSessionInfo() {
            return null;
        }

        @Override
        public String getDownloadPath(boolean isFinal) {
            final String saveDir = getObbDir();
            // patchName p gives <dir>/p when final and <dir>/p.tmp while downloading.
            return isFinal ? saveDir + "/" + patchName : saveDir + "/" + patchName + ".tmp";
        }

        @Override
        public String getDisplayName() {
            // mainPatch and appendPatch use the expansion name with number 1 or 2; any other type
            // uses the game download name.
            switch (splitType) {
                case "mainPatch":
                    return AppGlobals.getApplication().getResources().getString(
                            R.string.expansion_download_name, installInfo.displayName, 1);
                case "appendPatch":
                    return AppGlobals.getApplication().getResources().getString(
                            R.string.expansion_download_name, installInfo.displayName, 2);
            }

            return AppGlobals.getApplication().getResources().getString(
                    R.string.expansion_game_download_name, installInfo.displayName);
        }
    }

    /**
     * Receives engine events for this split through onTaskChanged. Inside it, getDownloaderType
     * resolves to the handler's own fixed value (0 or 1), not to the split's position, so
     * getDownloadEngine and the failure log use the handler's engine.
     */
    private abstract class EngineEventHandler implements DownloadEventHandler {
        /**
         * Kept per handler, and enqueueDownload creates a new handler each time it registers one.
         */
        protected SpeedCalculator speedCalculator = new SpeedCalculator();

        abstract protected int mapErrorCode(int status);

        private AdFilter getDownloadEngine() {
            return DownloadManagerCompat.getDownloader(getDownloaderType());
        }

        /**
         * Moves the split to -2, posts progress 5 for the last split, and queues verification in
         * DownloadCompleteService.
         */
        private void onDownloadFinishedWithError() {
            setSplitState(-2);
            if (isLastSplit()) {
                postProgress(5);
            }
            DownloadCompleteService.enqueue(DownloadSplitInfo.this);
        }

        /**
         * Measures only until downloadSpeed is set. Status 2 feeds samples; any other status stops
         * the calculator and keeps its result unless that result is -1. Once a speed is stored it
         * is not recomputed here.
         */
        private void updateSpeed(int status, long speed) {
            if (downloadSpeed == 0) {
                if (isPendingStatus(status)) {
                    speedCalculator.update(speed);
                } else {
                    float downloadSpeed = speedCalculator.stopAndGetSpeed(speed);

                    if (downloadSpeed != -1f) {
                        DownloadSplitInfo.this.downloadSpeed = downloadSpeed;
                    }
                }
            }
        }

        /**
         * Level is the status, width the pause reason, startTime the current bytes and endTime the
         * total bytes.
         */
        private void dispatchStatus(AdWindow information) {
            handleProgress(
                    information.getLevel(),
                    information.getWidth(),
                    information.getStartTime(),
                    information.getEndTime());
        }

        boolean isDownloadTaskActive(int status) {
            return (status == 1
                    || status == 2
                    || status == 4)
                    && TaskManager.getInstance().hasTask(packageName);
        }

        /**
         * Converts the engine status to the legacy progress status, taking the main-split flag
         * into account.
         */
        int mapStatusToState(int status) {
            return DownloadInstallUtils.DownloadStatusMapper.toLegacyStatus(status, isMainSplit());
        }

        /**
         * Records the raw reason as origError. If the engine's isSupportedType accepts the reason,
         * split status 36 is set and handling stops. Otherwise a reason accepted by isEnabledAt
         * moves the next start to the next engine, and reportDownloadFailure picks the error.
         */
        void handleFailure(int reason, long currentBytes) {
            DownloadLog.logWarnFormat(TAG,
                    "handle download %s failed for reason=%d downloaderType=%d",
                    getDownloadName(),
                    reason,
                    getDownloaderType());
            setOrigError(reason);
            AdFilter engine = getDownloadEngine();
            if (engine.isSupportedType(reason)) {
                MarketDownloadManager.getInstance().updateSplitStatus(
                        DownloadSplitInfo.this, 36);
                return;
            }

            if (engine.isEnabledAt(reason)) {
                switchDownloaderType();
            }

            reportDownloadFailure(currentBytes);
        }

        /**
         * Error 4 when bytes were received and the file exists; otherwise 30 for an IP host or 29
         * for a named host. For example, 0 bytes from a named host gives 29.
         */
        void reportDownloadFailure(long currentBytes) {
            boolean isApkValid = hasLocalFile();
            DownloadLog.logWarnFormat(TAG,
                    "handle download %s failed with [currBytes=%d,isApkValid=%b]",
                    getDownloadName(),
                    currentBytes,
                    isApkValid);

            int errorType;
            if (currentBytes > 0 && isApkValid) {
                errorType = 4;
            } else {
                if (UriUtils.isIpAddress(splitHost)) {
                    errorType = 30;
                } else {
                    errorType = 29;
                }
            }
            MarketDownloadManager.getInstance().updateSplitStatus(DownloadSplitInfo.this, errorType);
        }

        /**
         * Status 4 while not paused pauses the package with pauseReasonOverride, or with the
         * mapped engine reason when the override is -1; any other status while paused resumes the
         * package. Bytes and total are then updated, the state becomes -3, and progress is
         * reported with the mapped legacy status.
         */
        void handleProgress(int status, int pausedReason, long currentBytes, long totalBytes) {
            int errorCode;
            if (!isDownloadingStatus(status) || isPaused()) {
                if (!isDownloadingStatus(status) && isPaused()) {
                    TaskManager.getInstance().resumePackage(packageName);
                }
            } else {
                DownloadLog.logWarnFormat(TAG,
                        "handle download %s paused for reason=%d",
                        getDownloadName(), pausedReason);
                errorCode = pauseReasonOverride;
                if (errorCode == -1) {
                    errorCode = mapErrorCode(pausedReason);
                }
                TaskManager taskManager = TaskManager.getInstance();
                taskManager.pausePackage(packageName, errorCode);
            }

            updateCurrBytes(currentBytes);
            setTotalBytes(totalBytes);
            setSplitState(-3);
            int value = mapStatusToState(status);

            reportProgressDetail(value, pausedReason);
        }

        /**
         * duration carries the download id. Events for an already finished id are dropped, unless
         * the status is 1, 2 or 4 and the package still has a task, in which case the id is
         * unmarked and handled again. Status 8 marks the id and, in -12 or -3, reports final
         * progress and queues verification. Status 16 does the same marking, then handles the
         * failure. Other statuses only update the speed.
         */
        @Override
        public final void onTaskChanged(AdWindow information) {
            if (containsDownloadId(information.getDuration())) {
                if (!isDownloadTaskActive(information.getLevel())) {
                    DownloadLog.logWarnFormat(TAG,
                            "handle refresh %s failed as finished yet", getDownloadName());
                    return;
                }
                unmarkDownloadId(information.getDuration());
            }

            // startTime is the current byte count here, the same value handleProgress receives.
            updateSpeed(information.getLevel(), information.getStartTime());

            switch (information.getLevel()) {
                case 1:
                case 2:
                case 4:
                    dispatchStatus(information);
                    break;
                case 8:
                    markDownloadIdDone(information.getDuration());

                    if (isDownloadingState()) {
                        dispatchStatus(information);
                        onDownloadFinishedWithError();
                    }
                    break;

                case 16:
                    markDownloadIdDone(information.getDuration());

                    if (isDownloadingState()) {
                        handleFailure(information.getWidth(), information.getStartTime());
                    }
                    break;
            }
        }
    }

    /**
     * ProgressManager stores one handler per download id.
     */
    public interface DownloadEventHandler {
        int getDownloaderType();

        void onTaskChanged(AdWindow information);
    }

    /**
     * currentVersion holds the chosen retry kind: 4 switch to a backup host, 3 retry the existing
     * download, 2 breakpoint continue after a recoverable error, and -1 none. getMinVersion
     * decides, refresh carries out kind 4, and clear consumes kinds 2 and 3 and moves the split to
     * -14.
     */
    public class RetryStrategy extends TimedState {

        /**
         * Requires network access, permission for auto downloads, an app not from a third-party
         * market, a recoverable error and an unused backup host. With 2 backup hosts only
         * immediatelyRetryCount 0 and 1 pass, which keeps the index in refresh within range.
         */
        public boolean isSwitchBackupHostAllowed() {
            if (!ConnectivityCompat.isNetworkAccessible()) {
                DownloadLog.logWarnFormat(TAG,
                        "retry download %s failed as network is not connected",
                        getDownloadName());
                return false;
            }

            if (installInfo.isAutoDownload()
                    && !ClientConfig.get().autoDownloadRetryable) {
                return false;
            }

            if (AppInfo.get(installInfo.appId).isFromThirdPartMarket()) {
                return false;
            }

            return isRecoverableError() && immediatelyRetryCount < installInfo.backupHosts.size();
        }

        /**
         * Never fresh for auto-updates; otherwise TimedState.isFresh decides from taskStartTime.
         */
        public boolean isInSameDownloadTimeout() {
            return !installInfo.isAutoUpdate() && isFresh(taskStartTime);
        }

        /**
         * Retriable and not a storage error; error 4 is excluded because isRetryDownloadAllowed
         * handles it.
         */
        private boolean isRecoverableError() {
            return DownloadInstallUtils.isRetriable(errorCode)
                    && !DownloadInstallUtils.isStorageError(errorCode)
                    && errorCode != 4;
        }

        /**
         * Requires error 4, an engine download id, a local file and a fresh task.
         */
        private boolean isRetryDownloadAllowed() {
            return errorCode == 4
                    && currentDownloadId != -100L
                    && hasLocalFile()
                    && isInSameDownloadTimeout();
        }

        private boolean isBreakpointContinueAllowed() {
            return isRecoverableError() && isInSameDownloadTimeout();
        }

        @Override
        public boolean isSupported() {
            return currentVersion == 4;
        }

        @Override
        public boolean isEnabled() {
            return currentVersion == 2 || currentVersion == 3;
        }

        /**
         * With autoRetryCount 3, retrying is blocked once recoverable and breakpoint retries add
         * up to 3; backup-host switches are not counted.
         */
        @Override
        public boolean isBlocked() {
            return (recoverableRetryCount + breakpointContinueCount) >= ClientConfig.get().autoRetryCount;
        }

        @Override
        public int getLatestVersion() {
            return currentVersion;
        }

        /**
         * The order sets priority: a host switch beats retrying the existing download, which beats
         * breakpoint continue. Each call overwrites currentVersion.
         */
        @Override
        public int getMinVersion() {
            if (isSwitchBackupHostAllowed()) {
                currentVersion = 4;
            } else if (isRetryDownloadAllowed()) {
                currentVersion = 3;
            } else if (isBreakpointContinueAllowed()) {
                currentVersion = 2;
            } else {
                currentVersion = -1;
            }

            return currentVersion;
        }

        @Override
        public void refresh() {
            if (hasDownloadId()) {
                DownloadManagerCompat.deleteDownload(DownloadSplitInfo.this);
            }

            currentDownloadId = -100L;
            splitState = -1;
            downloadPath = null;

            // change downloadUrl to backup one
            String backupHost = installInfo.backupHosts.get(immediatelyRetryCount);
            String host = backupHost;
            if (host.startsWith("https://")) {
                host = Uri.parse(backupHost).getHost();
            }

            splitHost = host;

            String currentHost = Uri.parse(downloadUrl).getHost();
            downloadUrl = downloadUrl.replaceFirst(currentHost, splitHost);
            currentVersion = 4;
            // Counting after the lookup makes the next switch use the following backup host.
            ++immediatelyRetryCount;

            update();

            ProgressManager pm = ProgressManager.getInstance();
            pm.postProgressUpdate(packageName, 2);

            startDownload();
        }

        /**
         * Marks the split -14. Kind 2 also resets downloadUrl from getDownloadUrl and counts a
         * recoverable retry; kind 3 counts a breakpoint continue, and both counters feed
         * isBlocked. currentVersion returns to -1, so a later scheduleSplit for -14 finds no kind
         * 3 pending unless getMinVersion runs again.
         */
        @Override
        public void clear() {
            setSplitState(-14);

            if (currentVersion == 2) {
                downloadUrl = getDownloadUrl();
                recoverableRetryCount++;
            } else if (currentVersion == 3) {
                breakpointContinueCount++;
            }

            currentVersion = -1;
        }
    }

    /**
     * Handler for engine positions 0 and 2; failure reason 1007 is dropped without any state
     * change.
     */
    private class DefaultEngineHandler extends EngineEventHandler {
        private DefaultEngineHandler() {
            super();
        }

        @Override
        void handleFailure(int reason, long currentBytes) {
            if (reason == 1007) {
                return;
            }

            super.handleFailure(reason, currentBytes);
        }

        @Override
        public int getDownloaderType() {
            return 0;
        }

        /**
         * Maps pause reasons to pause codes: 1 to -1, 5 to 1 and 6 to 3. Any other reason also
         * calls TaskManager.onNetworkChanged(false) and yields 2.
         */
        @Override
        protected int mapErrorCode(int status) {
            switch (status) {
                case 1:
                    return -1;
                case 5:
                    return 1;
                case 6:
                    return 3;
                default:
                    TaskManager.getInstance().onNetworkChanged(false);
                    return 2;
            }
        }
    }

    /**
     * Handler for position 1. It maps 1007 to 3, 1008 to -1 and all others to 2, and ignores
     * progress events with status 1.
     */
    private class SuperEngineHandler extends EngineEventHandler {
        private SuperEngineHandler() {
            super();
        }

        @Override
        public int getDownloaderType() {
            return 1;
        }

        @Override
        protected int mapErrorCode(int status) {
            switch (status) {
                case 1007:
                    return 3;
                case 1008:
                    return -1;
                default:
                    return 2;
            }
        }

        @Override
        void handleProgress(int status, int pausedReason, long currentBytes, long totalBytes) {
            if (1 == status) {
                return;
            }
            super.handleProgress(status, pausedReason, currentBytes, totalBytes);
        }
    }
}
