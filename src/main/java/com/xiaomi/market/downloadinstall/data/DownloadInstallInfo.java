/*
 * Keeps the in-memory and stored record of each app download-and-install task, keyed by package
 * name, and moves its split files through download, optional parallel download and the hand-off to
 * installation. A private registry loads stored tasks lazily on first access, restarts their
 * splits, and saves a task on update() only while it is still registered. Many getters and setters
 * go through getCurrentSplit(): when the live split index points at a split they read or write
 * that split, and otherwise they fall back to the task-level state, errorCode and pauseState. A
 * finished split enters through onSplitDownloaded(), which either advances one split at a time or
 * keeps several splits running, and ends in onAllSplitsDone(), which arranges the install unless
 * the task is a pre-download. The inner SessionInstaller builds install parameters and records
 * session copy progress, and RetryPolicy decides whether a failed task is retried.
 */
package com.xiaomi.market.downloadinstall.data;

import android.os.Binder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.downloader.SuperDownload;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.data.ActiveAppManager;
import com.xiaomi.market.data.DownloadInstallTracker;
import com.xiaomi.market.data.InstallKeepAliveService;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.downloadinstall.MarketDownloadManager;
import com.xiaomi.market.downloadinstall.PendingInstallManager;
import com.xiaomi.market.downloadinstall.TaskManager;
import com.xiaomi.market.downloadinstall.DownloadInstallUtils.DownloadStateMapper;
import com.xiaomi.market.downloadinstall.DownloadInstallUtils.DownloadStatusChecks;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.retrofit.response.bean.AppBundleInfo;
import com.xiaomi.market.retrofit.response.bean.AppBundleInfoKt;
import com.xiaomi.market.ui.InstallChecker;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.StorageUtils;
import com.xiaomi.market.util.UriUtils;

import app.AppGlobals;
import app.compat2.ConnectivityCompat;
import app.compat2.DownloadManagerCompat;
import config.DebugConfig;
import app.download.DownloadLog;
import app.download.SelfEngineUtils;
import app.install.session.InstallManager;
import app.install.session.InstallParams;
import app.install.session.PackageInstallObserver;
import app.install.session.SessionInstallParams;
import app.install.session.UriInstallParams;
import orm.DbColumn;
import orm.DbTable;
import app.state.TimedState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@DbTable("download_app")
public class DownloadInstallInfo extends DownloadInstallInfoNew {
    private static final String TAG = "DownloadInstallInfo";
    /**
     * Preference key written as true when a task is saved; its value is read into everCreated when
     * the registry loads.
     */
    private static final String CREATE_TABLE_FLAG = "ever_created_download";

    /**
     * Start time of the previous state; update() moves currentStateStartTime here whenever the
     * state changes.
     */
    public long lastStateStartTime = 0;
    /**
     * Task-level pause flag, kept apart from pauseState; setPaused() saves only when the value
     * actually changes.
     */
    public volatile boolean paused = false;
    /**
     * Reset to -1 by every setPauseState() call.
     */
    public volatile int pauseIndex = -1;
    /**
     * Live index of the current split; -1, or any value at or past getSplitCount(), makes
     * getCurrentSplit() return null. On load it is rebuilt from the persisted
     * currDownloadSplitOrder, and the two are set together wherever the index advances.
     */
    public AtomicInteger downloadSplitOrder = new AtomicInteger(-1);
    /**
     * When true, the registry neither saves nor deletes this task's database row.
     */
    public boolean skipPersist;
    /**
     * Set once the no-space dialog has been shown, so checkDownloadAllowed() shows it at most once
     * for this task object.
     */
    public boolean extraSizeRequested = false;
    public boolean keepAliveFlag = false;
    // Set once InstallRestrictionVerifier passed a split of this task, so later splits skip the check.
    public volatile boolean cachedValue = false;
    public int copyOrder = -1;
    /**
     * Highest split index started or collected for parallel download; -1 means nothing has been
     * collected yet, which makes schedule() and startParallelSplits() rescan the split states.
     */
    public volatile int lastDownloadIndex = -1;
    /**
     * Time of the last throttled save, in milliseconds.
     */
    public volatile long lastPersistTime = 0;
    /**
     * Splits counted as in flight during parallel download; pause and resume use its size to
     * choose between acting on one split or on every collected download id.
     */
    public volatile Vector<DownloadSplitInfo> activeSplits
            = new Vector<>();
    /**
     * State as of the last update(); a difference from state triggers the transition log and the
     * timestamp shift.
     */
    private volatile int lastState;
    public String extraParams;
    // 1 when the request came in over AIDL
    public int fromAidl;
    // Handed to the install params: such an install skips the restriction rules.
    public boolean extraFlag;
    // Whether the server's reject flag in the bundle info is honoured for this install.
    public boolean isServerRejectEnabled = true;
    // A mini card pre-download: the files come down, the install waits for the user.
    @DbColumn("pre_download")
    public volatile boolean preDownload = false;
    public String extraParamsSid;
    private volatile SessionInstaller sessionInstaller;
    private volatile TimedState retryPolicy;

    /**
     * Single process-wide registry behind every static accessor in this class.
     */
    private static final InstallInfoRegistry REGISTRY = new InstallInfoRegistry();

    /**
     * Valid indices run from 0 to getSplitCount() - 1; with no splits every index is invalid.
     */
    private boolean isValidSplitIndex(int order) {
        return order >= 0 && order < getSplitCount();
    }

    /**
     * Skips a split that is already present, so a split reached by more than one path is counted
     * once.
     */
    private void addActiveSplit(DownloadSplitInfo splitInfo) {
        if (!activeSplits.contains(splitInfo)) {
            activeSplits.add(splitInfo);
        }
    }

    /**
     * -4 is the only state treated as stopped here; schedule() sends a task in that state to
     * retryInstall().
     */
    public boolean isNotStopped() {
        return state != -4;
    }

    /**
     * Puts the task in the registry, replacing any task with the same package; unlike the lookups,
     * it does not trigger the lazy load.
     */
    public static void cacheInfo(DownloadInstallInfo installInfo) {
        REGISTRY.register(installInfo);
    }

    /**
     * needExtractDownloadId is true when the finishing call still had a valid current split. By
     * this point the index has moved past the last split, so setSplitState(-9) falls through to
     * the task state. Download bookkeeping and keep-alive run in both cases; the install is
     * arranged only when the task is not a pre-download.
     */
    private void onAllSplitsDone(boolean needExtractDownloadId) {
        if (needExtractDownloadId) {
            DownloadInstallTracker.track(this, 0, 0);
            setSplitState(-9);
            TaskManager.getInstance().onDownloadSuccess(packageName);
        }
        MarketDownloadManager.getInstance().removeDownloading(packageName);
        keepAliveIfNeeded();
        if (!isDownloadDisabledByDefault()) {
            LogUtils.debug(TAG, "download success");
            InstallManager.getInstance().arrangeInstall(this);
        } else {
            LogUtils.debug(TAG, "pre download success");
        }
    }

    /**
     * True only on the minicard_dis page, and only when the page's own package is this task's
     * package.
     */
    private boolean isFromMinicard(String curPageType) {
        if ("minicard_dis".equals(curPageType)) {
            return TextUtils.equals(refInfo.getTrackParamAsString("page_package_name"), packageName);
        }
        return false;
    }

    /**
     * False when no task is registered for the package.
     */
    public static boolean isDownloadPaused(String packageName) {
        DownloadInstallInfo info = REGISTRY.get(packageName);
        return info != null && info.isPaused();
    }

    private boolean isSkippedPage(String curPageType) {
        return false;
    }

    /**
     * Leaves out tasks whose AppInfo is missing, whose app hides auto update, that are hidden
     * downloads, or that are pre-downloads.
     */
    private static boolean shouldSkipAutoUpdate(DownloadInstallInfo info) {
        return AppInfo.get(info.appId) == null || AppInfo.get(info.appId).shouldHideAutoUpdate()
                || info.isHideDownload() || info.isDownloadDisabledByDefault();
    }

    /**
     * Gate that runs before any split starts. It reports and returns false when the task is
     * terminal or no longer registered. When more space is needed and this app is in the
     * foreground or companion state, it shows the no-space dialog once, fails the download with
     * code 16 and returns false; in the background, missing space does not block the start.
     * Example: an extraSize of 0 passes straight through.
     */
    private boolean checkDownloadAllowed(int order) {
        if (isTerminal()) {
            DownloadLog.logInfoFormat(TAG, "download %s failed as finished", getLogTag());
            com.xiaomi.market.track.DownloadInstallTracker.reportInstallStatus("check_fail", 65, this);
            return false;
        }
        // With debugEnabled the size is fixed at 100 MiB, so the no-space path is taken whenever
        // the other conditions hold.
        long extraSize = DebugConfig.debugEnabled ? 104857600L : getRemainingSize(order);
        boolean showNotice = extraSize > 0;
        if (!extraSizeRequested && ActiveAppManager.isTopOrCompanion(AppGlobals.getPackageName()) && showNotice) {
            DownloadLog.logWarnFormat(TAG, "download %s need extra size=%d", getLogTag(), extraSize);
            com.xiaomi.market.track.DownloadInstallTracker.reportInstallStatus("check_fail", 60, this);
            InstallChecker.showNoSpaceDialog();
            MarketDownloadManager.getInstance().failDownload(this, 16);
            extraSizeRequested = true;
            return false;
        }
        return true;
    }

    /**
     * Lookup by package name; the first lookup triggers the lazy load.
     */
    public static DownloadInstallInfo getInfo(String packageName) {
        return REGISTRY.get(packageName);
    }

    /**
     * Copies the registry's live values, so callers can iterate while tasks are added or removed.
     */
    public static ArrayList getAllInfos() {
        return new ArrayList(REGISTRY.getAll());
    }

    /**
     * Runs on each reloaded task: sets the start time if it is unset, then maps -14 to -11, -12 to
     * -3 and -8 to -1; any other state is kept.
     */
    private void markStarted() {
        markStartTime();
        switch (state) {
            case -14:
                state = -11;
                break;
            case -12:
                state = -3;
                break;
            case -8:
                state = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first split, across all tasks, whose download id and position both match, or
     * null if there is none.
     */
    public static DownloadSplitInfo findSplit(long currentDownloadId, int downloadType) {
        return REGISTRY.findSplit(currentDownloadId, downloadType);
    }

    /**
     * Also deletes the stored row unless the task has skipPersist set.
     */
    public static DownloadInstallInfo removeInfo(String packageName) {
        return REGISTRY.remove(packageName);
    }

    /**
     * Returns the value removed from the dependency map, or null when none was stored.
     */
    public static String removeDependency(String packageName) {
        return REGISTRY.removeDependency(packageName);
    }

    /**
     * Matches on getDownloadType(), the current split's position, so tasks with no current split
     * match only -1.
     */
    public static List getInfosByStatus(int downloadType) {
        return REGISTRY.getByStatus(downloadType);
    }

    /**
     * Adds the full sizes of splits before from and the downloaded bytes of splits from through
     * to. Example: totals 100, 200, 300, current bytes 100, 50, 20, from 1 and to 2 give 100 + 50
     * + 20 = 170.
     */
    private long sumSplitSizes(int from, int to) {
        long total = 0;
        for (int i = 0; i < getSplitCount() && i <= to; i++) {
            total += i < from
                    ? splitInfos.get(i).getTotalSize()
                    : splitInfos.get(i).getCurrBytes();
        }
        return total;
    }

    public static String getDependency(String packageName) {
        return REGISTRY.getDependency(packageName);
    }

    /**
     * Empty names and a package that depends on itself are ignored.
     */
    public static void putDependency(String packageName, String dependedPackage) {
        REGISTRY.putDependency(packageName, dependedPackage);
    }

    /**
     * Sums the bytes still needed from split from to the end; the first of these splits counts
     * twice when it is a delta update. The sum and the task size go to
     * StorageUtils.getRequiredExternalSpace, and a positive result means more space is needed.
     * Example: splits of 50 (delta) and 30, starting from 0, give 50*2 + 30 = 130.
     */
    private long getRemainingSize(int from) {
        long totalSize = 0;
        for (int i = from; i < getSplitCount(); i++) {
            DownloadSplitInfo downloadSplitInfo = splitInfos.get(i);
            if (i == from) {
                totalSize += downloadSplitInfo.isDeltaUpdate ? downloadSplitInfo.splitSize * 2L : downloadSplitInfo.splitSize;
            } else {
                totalSize += downloadSplitInfo.splitSize;
            }
        }
        return StorageUtils.getRequiredExternalSpace(totalSize, size);
    }

    /**
     * Returns 2 when the gate refuses, and otherwise the split's own start code; only a 0 result
     * adds the split to activeSplits.
     */
    private int startSplit(DownloadSplitInfo split) {
        if (!checkDownloadAllowed(split.splitOrder)) {
            return 2;
        }
        int errorCode = split.startDownload();
        if (errorCode == 0) {
            addActiveSplit(split);
        }
        return errorCode;
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    private DownloadSplitInfo getSplitAt(int index) {
        if (!isValidSplitIndex(index)) {
            return null;
        }
        return splitInfos.get(index);
    }

    /**
     * Starts the current split; a nonzero code fails the whole task through MarketDownloadManager.
     * In parallel mode the current split joins activeSplits and further splits are started after
     * it.
     */
    private void startDownload() {
        int errorCode = 0;
        DownloadSplitInfo current = getCurrentSplit();
        if (current != null) {
            errorCode = current.startDownload();
        }
        if (errorCode != 0) {
            MarketDownloadManager.getInstance().failDownload(this, errorCode);
            return;
        }
        if (canUseParallel()) {
            addActiveSplit(current);
            startParallelSplits();
        }
    }

    /**
     * Collects the ids of active splits that have a download id (-100 means none) and are not in
     * state -9 or -2.
     */
    private List collectDownloadIds() {
        List downloadIds = new ArrayList();
        for (int i = 0; i < activeSplits.size(); i++) {
            DownloadSplitInfo s = activeSplits.get(i);
            if (s.currentDownloadId != -100L
                    && s.splitState != -9
                    && s.splitState != -2) {
                downloadIds.add(s.currentDownloadId);
            }
        }
        return downloadIds;
    }

    /**
     * Compares the name against every package that shares the Binder calling uid; outside a Binder
     * call that uid is this process's own. Returns false for an empty name or when the uid has no
     * packages.
     */
    public static boolean isCallerPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String[] packageNames = AppGlobals.getApplication().getPackageManager()
                .getPackagesForUid(Binder.getCallingUid());
        if (packageNames == null || packageNames.length == 0) {
            return false;
        }
        for (String name : packageNames) {
            if (TextUtils.equals(name, packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filters a copy of all tasks through shouldSkipAutoUpdate().
     */
    public static List getActiveInfos() {
        List infos = getAllInfos();
        List collected = new ArrayList();
        for (Object obj : infos) {
            DownloadInstallInfo info = (DownloadInstallInfo) obj;
            if (!shouldSkipAutoUpdate(info)) {
                collected.add(info);
            }
        }
        return collected;
    }

    /**
     * Returns whether this info has click urls.
     * Used in {@link #getPriority()}.
     */
    private boolean hasClickUrls() {
        AppInfo appInfo = AppInfo.get(appId);
        return !TextUtils.isEmpty(appInfo.clickUrl)
                || !TextUtils.isEmpty(appInfo.clickMonitorUrl);
    }

    /**
     * With a current split, this defers to the split's downloading check; otherwise states -12 and
     * -3 count as retryable.
     */
    public boolean isRetryable() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            return splitInfo.isDownloadingState();
        }
        return state == -12 || state == -3;
    }

    /**
     * Uses getSplitStatus(), which reports -11 as soon as the current split reaches that state.
     */
    public boolean isInstallFailed() {
        int splitStatus = getSplitStatus();
        return splitStatus == -15 || splitStatus == -11;
    }

    /**
     * Each increment is saved; canPatchRetry() turns false once the count passes 3.
     */
    public void incrementPatchCount() {
        patchCount++;
        update();
    }

    /**
     * Reads the registered task for this package rather than this object, so a task removed from
     * the registry counts as terminal whatever its own state.
     */
    public boolean isTerminal() {
        DownloadInstallInfo info = REGISTRY.get(packageName);
        return info == null
                || info.state == -11
                || info.state == -15;
    }

    /**
     * Checks every split, not only the current one.
     */
    public boolean hasPausedSplit() {
        for (DownloadSplitInfo split : splitInfos) {
            if (split.isPaused()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parallel download needs the self engine, more than one split and the global switch; every
     * parallel branch in this class depends on this check.
     */
    public boolean canUseParallel() {
        return useSelfEngine && splitInfos.size() > 1
                && SuperDownload.INSTANCE.isParallelEnabled();
    }

    public boolean needsManualInstall() {
        return needInstallManually;
    }

    /**
     * With no current split, any nonzero pauseState counts as paused.
     */
    public boolean isPaused() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            return splitInfo.isPaused();
        }
        return pauseState != 0;
    }

    /**
     * Holds tasks by package name plus a dependency map, loaded lazily from Db.MAIN. Lookups call
     * ensureLoaded() first. persist() and remove() lock on infos, and persist() checks containsKey
     * under that lock, so a save that runs after a removal writes no row.
     */
    private static class InstallInfoRegistry {
        private final ConcurrentHashMap<String, DownloadInstallInfo> infos
                = CollectionUtils.newConcurrentHashMap();
        private final ConcurrentHashMap<String, String> dependencies
                = new ConcurrentHashMap<>();
        /**
         * Set last in ensureLoaded(), so the unlocked fast check passes only after all stored
         * tasks are registered.
         */
        private volatile boolean loaded = false;
        /**
         * Copy of the CREATE_TABLE_FLAG preference, taken at load time.
         */
        private boolean everCreated = false;

        /**
         * Does not call ensureLoaded(), so ensureLoaded() can use it while holding the class lock.
         */
        private void register(DownloadInstallInfo installInfo) {
            infos.put(installInfo.packageName, installInfo);
        }

        private String removeDependency(String packageName) {
            ensureLoaded();
            return dependencies.remove(packageName);
        }

        private void putDependency(String packageName, String dependedPackage) {
            if (TextUtils.isEmpty(packageName)
                    || TextUtils.isEmpty(dependedPackage)
                    || TextUtils.equals(packageName, dependedPackage)) {
                return;
            }
            ensureLoaded();
            dependencies.put(packageName, dependedPackage);
        }

        // Loads the persisted tasks once, dropping those that can no longer be restored
        private void ensureLoaded() {
            // Double-checked load: the volatile flag skips the lock once loading is done, and the
            // second check inside the lock keeps two threads from both loading.
            if (loaded) {
                return;
            }
            synchronized (DownloadInstallInfo.class) {
                if (!loaded) {
                    everCreated = PrefUtils.getBoolean2(CREATE_TABLE_FLAG, false);
                    List installs = Db.MAIN.queryAll(DownloadInstallInfo.class);
                    if (!CollectionUtils.isCollectionEmpty(installs)) {
                        for (Object obj : installs) {
                            DownloadInstallInfo installInfo = (DownloadInstallInfo) obj;
                            // Records without an AppInfo are deleted from the database and
                            // skipped.
                            if (AppInfo.get(installInfo.appId) == null) {
                                DownloadLog.logErrorFormat(TAG, "delete download %s as appInfo not found", installInfo.getLogTag());
                                Db.MAIN.delete(installInfo);
                                continue;
                            }
                            // A record that claims a split index but holds no splits is deleted.
                            if (installInfo.currDownloadSplitOrder >= 0 && installInfo.splitInfos.isEmpty()) {
                                DownloadLog.logErrorFormat(TAG, "delete download %s as not match", installInfo.getLogTag());
                                Db.MAIN.delete(installInfo);
                                continue;
                            }
                            installInfo.markStarted();
                            // The atomic index is not a column, so it is rebuilt from the
                            // persisted currDownloadSplitOrder.
                            installInfo.downloadSplitOrder.set(installInfo.currDownloadSplitOrder);
                            if (!installInfo.splitInfos.isEmpty()) {
                                // Each split is rebound to this task and enqueued again with
                                // false.
                                for (DownloadSplitInfo downloadSplitInfo : installInfo.splitInfos) {
                                    downloadSplitInfo.restartWithInfo(installInfo);
                                    downloadSplitInfo.enqueueDownload(false);
                                }
                            }
                            if (!installInfo.backupHosts.isEmpty()) {
                                // Walks backwards so that a removal does not shift entries not yet
                                // checked.
                                for (int i = installInfo.backupHosts.size() - 1; i >= 0; i--) {
                                    if (TextUtils.isEmpty(installInfo.backupHosts.get(i))) {
                                        installInfo.backupHosts.remove(i);
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(installInfo.dependedAppId)) {
                                // Restores the dependency from the stored dependedAppId, keyed by
                                // appId.
                                dependencies.put(installInfo.appId, installInfo.dependedAppId);
                            }
                            register(installInfo);
                        }
                    }
                    // Set even when the table is empty, so the query runs only once per process.
                    loaded = true;
                }
            }
        }

        private String getDependency(String packageName) {
            ensureLoaded();
            return dependencies.get(packageName);
        }

        /**
         * Saves only tasks that are still registered, so update() on a removed or never-cached
         * task writes nothing. While everCreated was false at load, each save also writes the
         * CREATE_TABLE_FLAG preference as true.
         */
        private void persist(DownloadInstallInfo installInfo) {
            if (installInfo.skipPersist) {
                return;
            }
            ensureLoaded();
            synchronized (infos) {
                if (infos.containsKey(installInfo.packageName)) {
                    Db.MAIN.saveSync(installInfo);
                    if (!everCreated) {
                        PrefUtils.putBoolean(CREATE_TABLE_FLAG, true);
                    }
                }
            }
        }

        public DownloadInstallInfo get(String packageName) {
            ensureLoaded();
            return infos.get(packageName);
        }

        /**
         * Returns the live view of the map values; getAllInfos() copies it.
         */
        public Collection getAll() {
            ensureLoaded();
            return infos.values();
        }

        /**
         * Linear scan over every split of every task.
         */
        public DownloadSplitInfo findSplit(long currentDownloadId, int downloadType) {
            ensureLoaded();
            for (DownloadInstallInfo installInfo : infos.values()) {
                for (DownloadSplitInfo split : installInfo.splitInfos) {
                    if (currentDownloadId == split.currentDownloadId
                            && split.getPosition() == downloadType) {
                        return split;
                    }
                }
            }
            return null;
        }

        public List getByStatus(int downloadType) {
            ensureLoaded();
            List matched = new ArrayList();
            for (DownloadInstallInfo installInfo : infos.values()) {
                if (installInfo.getDownloadType() == downloadType) {
                    matched.add(installInfo);
                }
            }
            return matched;
        }

        /**
         * Deletes the row synchronously, under the same lock that persist() uses.
         */
        public DownloadInstallInfo remove(String packageName) {
            ensureLoaded();
            DownloadInstallInfo removed;
            synchronized (infos) {
                removed = infos.remove(packageName);
                if (removed != null && !removed.skipPersist) {
                    Db.MAIN.deleteSync(removed);
                }
            }
            return removed;
        }
    }

    /**
     * Decided by the first split alone; false when there are no splits.
     */
    public boolean usesXLEngine() {
        if (splitInfos.isEmpty()) {
            return false;
        }
        return splitInfos.get(0).useXLEngine;
    }

    /**
     * Called when a split finishes. In sequential mode it advances the index, then either finishes
     * the task or starts the next split. In parallel mode it drops the split from activeSplits and
     * ignores completions behind the current index. When the current split itself finished, it
     * skips over completed splits and then does one of two things: restarts a stopped current
     * split that lies before lastDownloadIndex (or when nothing is collected), or finishes the
     * task when no split is left. Otherwise more splits are started unless the task is paused for
     * storage.
     */
    public void onSplitDownloaded(DownloadSplitInfo splitInfo) {
        LogUtils.debug(TAG, "downloadSuccess:" + splitInfo.splitOrder + " downloadSplitOrder:" + downloadSplitOrder.get());
        DownloadSplitInfo currentSplit = getCurrentSplit();
        // Captured before the index moves; it is false only when the index was already out of
        // range on entry.
        boolean needExtractDownloadId = currentSplit != null;
        // Clears the error on the current split, or on the task when there is none.
        setErrorCode(0);
        if (canUseParallel()) {
            activeSplits.remove(splitInfo);
            if (splitInfo.splitOrder >= downloadSplitOrder.get()) {
                boolean hasPause = isPausedForStorage();
                if (splitInfo.splitOrder == downloadSplitOrder.get()) {
                    // Example: 3 splits, index 0, split 1 already complete and split 2 running.
                    // When split 0 finishes the index goes from 0 to 1 to 2; split 2 is running,
                    // so the loop breaks and startParallelSplits() runs.
                    for (; ; ) {
                        DownloadSplitInfo current = getCurrentSplit();
                        if (current != null) {
                            if (current.isCompleted()) {
                                // Keeps the persisted index equal to the atomic one.
                                currDownloadSplitOrder = downloadSplitOrder.incrementAndGet();
                                continue;
                            }
                            if (!current.isRunning()
                                    && (currDownloadSplitOrder < lastDownloadIndex || lastDownloadIndex < 0)) {
                                startSplit(current);
                                return;
                            }
                            break;
                        } else {
                            onAllSplitsDone(needExtractDownloadId);
                            return;
                        }
                    }
                }
                if (!hasPause) {
                    startParallelSplits();
                }
            }
            return;
        }
        // Sequential example with 2 splits: finishing split 0 moves the index to 1 and starts that
        // split; finishing split 1 moves it to 2, which equals the count and ends the task.
        currDownloadSplitOrder = downloadSplitOrder.incrementAndGet();
        if (downloadSplitOrder.get() >= getSplitCount()) {
            onAllSplitsDone(needExtractDownloadId);
        } else {
            tryStartNext();
        }
    }

    /**
     * Parallel mode: true when any split from the current index onward, other than the given one,
     * is not complete. Sequential mode: true when the given split is not the last. Example: 3
     * splits in sequential mode with completedSplitOrder 1 give 1 < 2, so true.
     */
    public boolean hasOtherPendingSplit(int completedSplitOrder) {
        if (canUseParallel()) {
            for (int i = downloadSplitOrder.get(); i < getSplitCount(); i++) {
                if (i != completedSplitOrder) {
                    DownloadSplitInfo s = getSplitAt(i);
                    if (s != null && !s.isCompleted()) {
                        return true;
                    }
                }
            }
            return false;
        }
        return completedSplitOrder < getSplitCount() - 1;
    }

    /**
     * Uses the summed split sizes when splits exist and the task size otherwise; the limit is 500
     * MiB, and getPriority() gives larger files -1.
     */
    public boolean isLargeFile() {
        long fileSize = size;
        if (!splitInfos.isEmpty()) {
            fileSize = getTotalSize();
        }
        return fileSize > 524288000L;
    }

    /**
     * Holds a five-minute keep-alive, except for hidden downloads and auto-download tasks.
     */
    public void keepAliveIfNeeded() {
        if (!isHideDownload() && !isAutoDownloadApps()) {
            InstallKeepAliveService.acquireKeepAlive(this, 5 * 60 * 1000L);
        }
    }

    /**
     * Does nothing without a current split. With at most one active split only the current split
     * is paused. With more, the current split records the pause type and every collected download
     * id is paused through DownloadManagerCompat.
     */
    public void pauseSplit(int pauseType) {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo == null) {
            return;
        }
        if (activeSplits.size() <= 1) {
            splitInfo.pause(pauseType);
        } else {
            splitInfo.setPauseState(pauseType);
            List downloadIds = collectDownloadIds();
            DownloadManagerCompat.pauseDownloads(downloadIds, useSelfEngine);
        }
    }

    /**
     * Resets every split, sets the persisted index to -1 and deletes the file at getApkPath() if
     * it exists. setSplitState(-1) follows the atomic index, which this method leaves as it is, so
     * it marks the current split when one is valid and the task state otherwise.
     */
    public void resetDownload() {
        for (DownloadSplitInfo splitInfo : splitInfos) {
            splitInfo.reset();
        }
        currDownloadSplitOrder = -1;
        setSplitState(-1);
        String apkPath = getApkPath();
        if (!TextUtils.isEmpty(apkPath)) {
            File file = new File(apkPath);
            if (file.exists()) {
                StorageUtils.deleteFileOrDir(apkPath);
            }
        }
    }

    /**
     * Package name and persisted split index, the form used in this class's log messages.
     */
    public String getLogTag() {
        return packageName + "/" + currDownloadSplitOrder;
    }

    /**
     * The flag is passed on; resetSession() moves the task to state -15 either way.
     */
    public void setSessionCopied(boolean sessionCopied) {
        sessionInstaller().resetSession(sessionCopied);
    }

    /**
     * Bytes downloaded up to the current split, as computed by getSizeUpTo().
     */
    public long getDownloadedSize() {
        return getSizeUpTo(downloadSplitOrder.get());
    }

    /**
     * Counterpart of pauseSplit(): a single active split is retried on its own, while several are
     * resumed together by id.
     */
    public void resumeSplit() {
        if (activeSplits.size() <= 1) {
            DownloadSplitInfo splitInfo = getCurrentSplit();
            if (splitInfo != null) {
                splitInfo.retryDownload();
            }
            return;
        }
        DownloadManagerCompat.resumeDownloads(collectDownloadIds(), useSelfEngine);
    }

    /**
     * Returns 0 for a negative order. In sequential mode, or when lastDownloadIndex is below the
     * order, it adds the full sizes of earlier splits to the split's downloaded bytes, or returns
     * the whole total once the order passes the last split. Example: totals 100, 200, 300 with
     * split 1 at 50 bytes give getSizeUpTo(1) = 100 + 50 = 150. In parallel mode with
     * lastDownloadIndex at or past the order, it uses sumSplitSizes() from the atomic index to
     * lastDownloadIndex.
     */
    public long getSizeUpTo(final int splitOrder) {
        long totalSize;
        if (splitOrder < 0) {
            totalSize = 0;
        } else if (!canUseParallel() || lastDownloadIndex < splitOrder) {
            if (splitOrder >= getSplitCount()) {
                totalSize = getTotalSize();
            } else {
                totalSize = 0;
                for (int i = 0; i < getSplitCount(); i++) {
                    if (i <= splitOrder) {
                        totalSize += i < splitOrder
                                ? splitInfos.get(i).getTotalSize()
                                : splitInfos.get(i).getCurrBytes();
                    }
                }
            }
        } else {
            totalSize = sumSplitSizes(downloadSplitOrder.get(), lastDownloadIndex);
        }
        return totalSize;
    }

    /**
     * Picks a task up again. With a current split, the split is scheduled and, in parallel mode
     * when that split is not active, activeSplits is rebuilt. Without one, a task whose index has
     * passed every split is routed by state: -13 to the pending manager, -9 to install, -4 to
     * retry install, and anything else is set to -11 and enqueued. A task at index -1 is enqueued
     * directly, while no splits at index 0 gives 0 >= 0 and is routed by state.
     */
    public void schedule() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        MarketDownloadManager manager = MarketDownloadManager.getInstance();
        if (splitInfo != null) {
            splitInfo.scheduleSplit();
            if (canUseParallel() && !splitInfo.isActive()) {
                activeSplits.clear();
                int order = downloadSplitOrder.get();
                // Only a fresh scan, with lastDownloadIndex at -1, collects splits; otherwise
                // activeSplits stays empty here.
                if (lastDownloadIndex < 0) {
                    // re-collect splits that were already in flight before the restart
                    for (; order < getSplitCount(); order++) {
                        DownloadSplitInfo s = getSplitAt(order);
                        if (s == null) {
                            break;
                        }
                        int splitState = s.splitState;
                        // lastDownloadIndex ends at the highest index found in one of these four
                        // states.
                        if (splitState == -14 || splitState == -12 || splitState == -3 || splitState == -2) {
                            lastDownloadIndex = order;
                            addActiveSplit(s);
                        }
                    }
                }
                LogUtils.debug(TAG, "schedule parallel count:" + activeSplits.size() + " lastDownloadIndex:" + lastDownloadIndex);
            }
            return;
        }
        // Reached only with no current split, so the index is either negative or past the end.
        if (downloadSplitOrder.get() >= getSplitCount()) {
            keepAliveIfNeeded();
            switch (state) {
                case -13:
                    PendingInstallManager.getInstance().handlePending(this);
                    return;
                case -9:
                    InstallManager.getInstance().arrangeInstall(this);
                    return;
                case -4:
                    InstallManager.getInstance().retryInstall(this);
                    return;
                default:
                    DownloadLog.logInfoFormat(TAG, "schedule %s with error state=%d", getLogTag(), state);
                    // With no current split, setSplitState() writes the task state.
                    setSplitState(-11);
                    manager.enqueueDownload(this);
                    return;
            }
        }
        manager.enqueueDownload(this);
    }

    /**
     * Recomputes the pause after a reload: a network pause ends once the network is back, a Wi-Fi
     * pause once an unmetered network is up.
     */
    public void updatePauseState() {
        if ((isPausedForNetwork() && ConnectivityCompat.isNetworkConnected())
                || (isPausedForWifi() && ConnectivityCompat.isUnmeteredNetwork())) {
            setPauseState(0);
        }
    }

    /**
     * Marks a download of an app that is not installed yet, for the download reports.
     */
    public void markNewInstall() {
        refInfo.addTrackParam("new_install", true);
        update();
    }

    /**
     * Saved at once. isDownloadDisabledByDefault() returns the same flag, so a pre-download stops
     * after downloading instead of arranging the install.
     */
    public void setPreDownload(boolean preDownload) {
        this.preDownload = preDownload;
        update();
    }

    public boolean isPreDownload() {
        return preDownload;
    }

    @Override
    public boolean isDownloadDisabledByDefault() {
        return preDownload;
    }

    /**
     * Saves only when the value changes.
     */
    public void setPaused(boolean paused) {
        if (this.paused != paused) {
            this.paused = paused;
            update();
        }
    }

    /**
     * With a current split the code goes to that split and the task is not saved here; without one
     * the task is saved. The task field is set in both cases, although getErrorCodeValue() prefers
     * the split's value.
     */
    public DownloadInstallInfo setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            splitInfo.setErrorCode(errorCode);
            return this;
        }
        update();
        return this;
    }

    /**
     * -1 when no split is current.
     */
    public int getDownloadType() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            return splitInfo.getPosition();
        }
        return -1;
    }

    /**
     * -100L means no download id, the same value that collectDownloadIds() filters out.
     */
    public long getCurrentDownloadId() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            return splitInfo.getCurrentDownloadId();
        }
        return -100L;
    }

    public void setNeedInstallManually(boolean needInstallManually) {
        if (this.needInstallManually != needInstallManually) {
            this.needInstallManually = needInstallManually;
            update();
        }
    }

    /**
     * Uses the same split-or-task routing as setErrorCode(); pauseIndex is reset before the state
     * changes.
     */
    public void setPauseState(int pauseState) {
        pauseIndex = -1;
        this.pauseState = pauseState;
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            splitInfo.setPauseState(pauseState);
            return;
        }
        update();
    }

    /**
     * Ends the task with error 3 and a failure notice. getMinVersion() is called for its effect on
     * currentVersion, which becomes -1 whenever a split is current.
     */
    public void cancel() {
        MarketDownloadManager.getInstance().removeDownloading(packageName);
        setErrorCode(3);
        getRetryPolicy().getMinVersion();
        DownloadInstallTracker.track(this, 1, 3);
        TaskManager.getInstance().onDownloadFailed(packageName);
    }

    /**
     * Checks the gate against the current index before starting; nothing starts when the gate
     * refuses.
     */
    public void tryStartNext() {
        if (!checkDownloadAllowed(downloadSplitOrder.get())) {
            return;
        }
        startDownload();
    }

    /**
     * Auto updates and hidden downloads pass true to StorageUtils.getDownloadPath.
     */
    public String getApkPath() {
        return StorageUtils.getDownloadPath(packageName, isAutoUpdate() || isHideDownload());
    }

    /**
     * Starts further splits after max(current index, lastDownloadIndex). On a first pass
     * (lastDownloadIndex -1) it walks forward, adding splits in state -14, -12, -3 or -2 to
     * activeSplits and starting those in -11, -1 or 0. result keeps the last start code and begins
     * at -1, so the walk stops at any failed start, and also at the first split that is only added
     * or skipped unless an earlier start in this walk returned 0. Example: index 0 with splits 1
     * and 2 in state 0 starts both and leaves lastDownloadIndex at 2.
     */
    public void startParallelSplits() {
        int startOrder = Math.max(downloadSplitOrder.get(), lastDownloadIndex) + 1;
        int result = -1;
        if (lastDownloadIndex < 0) {
            for (int i = startOrder; i < getSplitCount(); i++) {
                DownloadSplitInfo s = getSplitAt(i);
                if (s == null) {
                    return;
                }
                switch (s.splitState) {
                    case -14:
                    case -12:
                        addActiveSplit(s);
                        break;
                    case -11:
                        result = startSplit(s);
                        break;
                    case -3:
                    case -2:
                        addActiveSplit(s);
                        break;
                    case -1:
                    case 0:
                        result = startSplit(s);
                        break;
                    default:
                        break;
                }
                if (result != 0) {
                    return;
                }
                lastDownloadIndex = i;
            }
        } else {
            // Later passes start splits one by one after lastDownloadIndex until the end or a
            // failed start. If none started, the current split is started when it is stopped, or
            // rescheduled when it is running.
            boolean started = false;
            int i = startOrder;
            while (true) {
                if (i >= getSplitCount()) {
                    if (!started) {
                        DownloadSplitInfo current = getCurrentSplit();
                        if (current != null) {
                            if (!current.isRunning()) {
                                startSplit(current);
                            } else {
                                current.scheduleSplit();
                            }
                        }
                        LogUtils.debug(TAG, "no split to start");
                    }
                    break;
                }
                // After the first bound check, the position comes from lastDownloadIndex, which
                // each successful start moves forward.
                i = lastDownloadIndex + 1;
                DownloadSplitInfo next = getSplitAt(i);
                if (next != null) {
                    if (startSplit(next) != 0) {
                        break;
                    }
                    lastDownloadIndex = i;
                    started = true;
                }
            }
        }
    }

    /**
     * Downloaded share of the total size, 0 when the total is not positive and capped at 100.
     * Example: 150 of 600 bytes gives 25.
     */
    public int getProgress() {
        int progress = getTotalSize() > 0
                ? (int) (getDownloadedSize() * 100 / getTotalSize())
                : 0;
        return progress > 100 ? 100 : progress;
    }

    /**
     * Produces a JSON array of the splits with nulls kept and no HTML escaping; returns null when
     * serialization fails.
     */
    public String toJson() {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping().serializeNulls().create();
        String result = null;
        try {
            JsonElement element = gson.toJsonTree(splitInfos,
                    TypeToken.getParameterized(List.class, DownloadSplitInfo.class).getType());
            if (element != null) {
                result = element.toString();
            }
        } catch (Exception e) {
            LogUtils.warning(TAG, "getDownloadSplits error:" + e.getMessage());
        }
        return result;
    }

    /**
     * Rebuilds the task from server bundle data. The size is replaced, and the backup hosts only
     * when the new list is non-empty. The engine is chosen, both indices are reset to 0, and the
     * split list is replaced by the converted bundle before a single save. The self engine needs
     * XL off, the remote useSelfDownloader flag (default true) and SelfEngineUtils enabled.
     */
    public void applyBundleInfo(AppBundleInfo bundleInfo) {
        size = bundleInfo.getApkSize();
        if (!CollectionUtils.isCollectionEmpty(bundleInfo.getHosts())) {
            backupHosts.clear();
            backupHosts.addAll(bundleInfo.getHosts());
        }
        bspatchVersion = bundleInfo.getBspatchVersion();
        extraParamsSid = bundleInfo.getExtraParamsSid();
        extraParams = bundleInfo.getDownloadExtraParams();
        shouldUseSelfEngine = FirebaseConfig.getPrimitiveValue("useSelfDownloader", Boolean.TRUE).booleanValue();
        useSelfEngine = !shouldUseXLEngine
                && shouldUseSelfEngine && SelfEngineUtils.isEnabled();
        currDownloadSplitOrder = 0;
        downloadSplitOrder.set(currDownloadSplitOrder);
        splitInfos.clear();
        List<DownloadSplitInfo> converted = AppBundleInfoKt.convert(bundleInfo,
                this);
        splitInfos.addAll(converted);
        update();
    }

    /**
     * Does nothing when the state is unchanged; otherwise it records the old state so that
     * update() logs the transition and shifts the timestamps.
     */
    public void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        lastState = state;
        state = newState;
        update();
    }

    /**
     * Moves the task to the state a split derived; update() runs either way.
     */
    public void updateWithState(int newState) {
        if (state == newState) {
            update();
        } else {
            setStateInternal(newState);
        }
    }

    /**
     * True when the effective error code, from the split or the task, is nonzero.
     */
    public boolean isFailed() {
        return getErrorCodeValue() != 0;
    }

    public int getErrorCodeValue() {
        DownloadSplitInfo currentSplit = getCurrentSplit();
        return currentSplit != null
                ? currentSplit.getErrorCode() : errorCode;
    }

    /**
     * Saves at most once every 3 seconds. Example: calls at 0, 1, 2 and 4 s write at 0 and 4 s.
     * The timestamp advances even when skipPersist blocks the save.
     */
    public void persistThrottled() {
        if (System.currentTimeMillis() - lastPersistTime > 3000) {
            lastPersistTime = System.currentTimeMillis();
            REGISTRY.persist(this);
        }
    }

    public InstallParams getSessionInstallerInfo(boolean shouldUseSession) {
        return sessionInstaller().createInstallParams(shouldUseSession);
    }

    /**
     * Split states pass through DownloadStateMapper.normalizeState; the task state is set as
     * given.
     */
    public void setSplitState(int splitState) {
        DownloadSplitInfo currentSplit = getCurrentSplit();
        if (currentSplit != null) {
            currentSplit.setSplitState(DownloadStateMapper.normalizeState(splitState));
        } else {
            setStateInternal(splitState);
        }
    }

    public int getPauseValue() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            return splitInfo.getPauseState();
        }
        return pauseState;
    }

    /**
     * This check and the three that follow ask the current split, or else apply a
     * DownloadStatusChecks helper to the task's pauseState.
     */
    public boolean isPausedForNetwork() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            return splitInfo.isPausedForNetwork();
        }
        return DownloadStatusChecks.isPaused(pauseState);
    }

    public boolean isPausedForStorage() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            return splitInfo.isPausedByStorage();
        }
        return DownloadStatusChecks.isConnecting(pauseState);
    }

    public boolean isPausedForBattery() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            return splitInfo.isPausedByBattery();
        }
        return DownloadStatusChecks.isPending(pauseState);
    }

    public boolean isPausedForWifi() {
        DownloadSplitInfo splitInfo = getCurrentSplit();
        if (splitInfo != null) {
            return splitInfo.isPausedByWifi();
        }
        return DownloadStatusChecks.isDownloading(pauseState);
    }

    /**
     * Created on first use.
     */
    public SessionInstaller sessionInstaller() {
        if (sessionInstaller == null) {
            sessionInstaller = new SessionInstaller();
        }
        return sessionInstaller;
    }

    public int getSplitCount() {
        return splitInfos.size();
    }

    /**
     * Reduces the current split's state to a task status: -11 stays -11, -9 counts as -9 only on
     * the last split, and anything else becomes -3. Example: with 3 splits, split 1 at -9 gives
     * -3. Without a current split, the task state is returned.
     */
    public int getSplitStatus() {
        DownloadSplitInfo info = getCurrentSplit();
        if (info != null) {
            int splitState = info.getSplitState();
            if (splitState == -11) {
                return -11;
            }
            if (splitState == -9) {
                return info.splitOrder == getSplitCount() - 1
                        ? -9 : -3;
            }
            return -3;
        }
        return state;
    }

    /**
     * Falls back to the task size while no split exists.
     */
    public long getTotalSize() {
        if (splitInfos.isEmpty()) {
            return size;
        }
        long totalSize = 0;
        for (DownloadSplitInfo split : splitInfos) {
            totalSize += split.getTotalSize();
        }
        return totalSize;
    }

    /**
     * False for other engines; true once the current split has a download id other than -100.
     */
    public boolean isCurrentSplitDownloading() {
        if (useSelfEngine) {
            DownloadSplitInfo currentSplit = getCurrentSplit();
            return currentSplit != null
                    && currentSplit.currentDownloadId != -100L;
        }
        return false;
    }

    /**
     * Every saved change passes through here. The transition log and the timestamp shift happen
     * once per state change, and then the registry saves the task if it is still registered.
     */
    public void update() {
        if (state != lastState) {
            DownloadLog.logWarnFormat(TAG, "update full status of %s from %s -> %s", getLogTag(),
                    DownloadStateMapper.getStateName(lastState), DownloadStateMapper.getStateName(state));
            lastState = state;
            lastStateStartTime = currentStateStartTime;
            currentStateStartTime = System.currentTimeMillis();
        }
        REGISTRY.persist(this);
    }

    /**
     * Sets the start time only once; later calls leave it and currentStateStartTime unchanged.
     */
    public DownloadInstallInfo markStartTime() {
        if (taskStartTime <= 0) {
            currentStateStartTime = taskStartTime = System.currentTimeMillis();
        }
        return this;
    }

    /**
     * True for an empty split list; logs the first missing path it finds.
     */
    public boolean isAllPathsValid() {
        for (DownloadSplitInfo split : splitInfos) {
            if (!split.hasLocalFile()) {
                LogUtils.debug(TAG, "invalid path:" + split.downloadPath);
                return false;
            }
        }
        return true;
    }

    /**
     * Connects the task to session-based installation: builds InstallParams from the split files
     * and takes copy progress back through onProgress().
     */
    public class SessionInstaller implements SessionInstallParams.SessionUpdateListener {
        /**
         * Splits without a session file are skipped, so the list can be shorter than the split
         * count.
         */
        private ArrayList collectSessionFiles() {
            ArrayList files = new ArrayList();
            for (DownloadSplitInfo splitInfo : splitInfos) {
                SessionInstallParams.SessionFile file = splitInfo.getSessionFile();
                if (file != null) {
                    files.add(file);
                }
            }
            return files;
        }

        @Override
        public void onProgress(SessionInstallParams.ProgressInfo progress) {
            // Stores the session id, copy position and commit flag so that a later
            // createInstallParams() continues the same session.
            sessionInstallId = progress.index;
            currCopySplitOrder = progress.status;
            DownloadInstallInfo.this.isSessionCommitted = progress.finished;
            // Byte counts are stored only when positive, on the split at the reported copy
            // position.
            if (progress.bytes > 0) {
                DownloadSplitInfo splitInfo = getSplitAt(currCopySplitOrder);
                if (splitInfo != null) {
                    splitInfo.setSessionInstallBytes(progress.bytes);
                }
            }
            update();
        }

        public InstallParams createInstallParams(boolean shouldUseSession) {
            PackageInstallObserver observer =
                    PackageInstallObserver.getObserver(DownloadInstallInfo.this, true);
            // Non-session installs point a URI at the first split file, or at null when no split
            // has a file.
            if (!shouldUseSession) {
                ArrayList files = collectSessionFiles();
                return files.isEmpty()
                        ? ((UriInstallParams) ((UriInstallParams) new UriInstallParams()
                        .setSourcePath(packageName))
                        .setUri(null)
                        .setObserver(observer))
                        .setFlags(DownloadInstallInfo.this.getTargetUserId())
                        : ((UriInstallParams) ((UriInstallParams) new UriInstallParams()
                        .setSourcePath(packageName))
                        .setUri(UriUtils.getFileUri(((SessionInstallParams.SessionFile) files.get(0)).path))
                        .setObserver(observer))
                        .setFlags(DownloadInstallInfo.this.getTargetUserId());
            }
            // Session installs carry the stored session id and copy position, and register this
            // object to receive progress.
            return ((SessionInstallParams) ((SessionInstallParams) ((SessionInstallParams) new SessionInstallParams()
                    .setSourcePath(packageName))
                    .setObserver(observer))
                    .setFlags(DownloadInstallInfo.this.getTargetUserId()))
                    .setSessionId(sessionInstallId)
                    .setMode(currCopySplitOrder)
                    .setFiles(collectSessionFiles())
                    .setListener(this);
        }

        /**
         * Clears all copy progress, the per-split copied flags and the session bytes, then moves
         * the task to -15.
         */
        public void resetSession(boolean copied) {
            sessionInstallId = 0;
            currCopySplitOrder = 0;
            isSessionCommitted = false;
            for (DownloadSplitInfo splitInfo : splitInfos) {
                splitInfo.setSessionInstallBytes(0L);
                splitInfo.isSessionCopied = false;
            }
            setStateInternal(-15);
        }

        /**
         * A session is needed when it is requested explicitly, for multiple splits, for auto
         * downloads, or when InstallParams.canUseSession accepts the first file's URI.
         */
        public boolean needsSessionInstall() {
            ArrayList files = collectSessionFiles();
            return useSessionInstall || getSplitCount() > 1
                    || isAutoDownload() ||
                    (files.size() > 0
                            && InstallParams.canUseSession(UriUtils.getFileUri(((SessionInstallParams.SessionFile) files.get(0)).path)));
        }
    }

    /**
     * With enableDownloadPriority off, the server control parameter decides, defaulting to 0.
     * Otherwise the result is 100 for downloadService pages or a minicard of this package, 10 when
     * the AppInfo has a click or click-monitor URL, -1 above 500 MiB, and 0 for the rest.
     */
    public int getPriority() {
        if (!FirebaseConfig.getPrimitiveValue("enableDownloadPriority", Boolean.TRUE).booleanValue()) {
            return refInfo.getControlParamAsInt(
                    "marketClientControlParam_priority", 0);
        }
        String curPageType = refInfo.getTrackParamAsString("cur_page_type");
        if (isFromMinicard(curPageType)
                || "downloadService".equals(curPageType)) {
            return 100;
        }
        if (hasClickUrls() || isSkippedPage(curPageType)) {
            return 10;
        }
        if (isLargeFile()) {
            return -1;
        }
        // 下载较小的应用优先级较高
        return 0;
    }

    /**
     * Created on first use.
     */
    public TimedState getRetryPolicy() {
        if (retryPolicy == null) {
            retryPolicy = new RetryPolicy();
        }
        return retryPolicy;
    }

    /**
     * Requires the downloaded version to equal the current AppInfo version and every split file to
     * exist. Then state -9 allows the install, and states -11 or -15 allow it only for error codes
     * 7, 9, 11, 19 or 37. Every other case logs the reason and returns false.
     */
    public boolean canInstall() {
        AppInfo appInfo = AppInfo.get(appId);
        if (versionCode == appInfo.versionCode && isAllPathsValid()) {
            if (state == -9) {
                return true;
            }
            if (state == -11 || state == -15) {
                switch (errorCode) {
                    case 7:
                    case 9:
                    case 11:
                    case 19:
                    case 37:
                        return true;
                }
            }
            DownloadLog.logInfoFormat(TAG,
                    "can not install %s " + "as [state=%d,errorCode=%d]", packageName, state, errorCode);
            return false;
        }
        if (versionCode != appInfo.versionCode) {
            DownloadLog.logInfoFormat(TAG,
                    "can not install %s " + "as the versionCode[%d, %d] not match", packageName, versionCode, appInfo.versionCode);
        } else {
            DownloadLog.logInfoFormat(TAG,
                    "can not install %s " + "as the apk path is invalid", packageName);
        }
        return false;
    }

    /**
     * Allows counts 0 through 3. Example: after the fourth incrementPatchCount() the count is 4
     * and this returns false.
     */
    public boolean canPatchRetry() {
        return patchCount <= 3;
    }

    public boolean isPausedFlag() {
        return paused;
    }

    public boolean isSessionInstall() {
        return sessionInstaller().needsSessionInstall();
    }

    public DownloadSplitInfo getCurrentSplit() {
        int order = downloadSplitOrder.get();
        if (!isValidSplitIndex(order)) {
            return null;
        }
        return splitInfos.get(order);
    }

    public long getDownloadedBytes() {
        long total = 0;
        for (DownloadSplitInfo split : splitInfos) {
            total += split.getCurrBytes();
        }
        return total;
    }

    /**
     * Records the error and reports it with the apk size. Setting lastDownloadIndex to -1 makes
     * the next parallel start rescan split states instead of continuing after the old index.
     */
    public void retryWithError(int errorCode) {
        setErrorCode(errorCode);
        RequestParams params = new RequestParams();
        params.putExtObject("apkSize", size);
        DownloadInstallTracker.trackWithExtra(this, 1, errorCode, params);
        TaskManager.getInstance().onDownloadFailed(packageName);
        lastDownloadIndex = -1;
        MarketDownloadManager.getInstance().removeDownloading(packageName);
    }

    /**
     * Retry decisions: with a current split most calls defer to that split's retry strategy;
     * otherwise they use the task's currentVersion and apiRetryCount.
     */
    public class RetryPolicy extends TimedState {
        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public boolean isEnabled() {
            DownloadSplitInfo splitInfo = getCurrentSplit();
            if (splitInfo != null) {
                return splitInfo.getRetryStrategy().isEnabled();
            }
            // Only version 1, which getMinVersion() sets for a retryable timeout, enables
            // task-level retry.
            return currentVersion == 1;
        }

        @Override
        public boolean isBlocked() {
            // Blocks once apiRetryCount reaches the configured autoRetryCount; clear() increments
            // it on the task-level path.
            return apiRetryCount >= ClientConfig.get().autoRetryCount;
        }

        @Override
        public int getLatestVersion() {
            DownloadSplitInfo splitInfo = getCurrentSplit();
            if (splitInfo != null) {
                return splitInfo.getRetryStrategy().getLatestVersion();
            }
            return currentVersion;
        }

        @Override
        public int getMinVersion() {
            // Recomputes currentVersion. With a split, the split's strategy is recomputed and the
            // task value becomes -1; without one, it is 1 when the error is a retryable timeout
            // and -1 otherwise.
            DownloadSplitInfo splitInfo = getCurrentSplit();
            if (splitInfo != null) {
                splitInfo.getRetryStrategy().getMinVersion();
                currentVersion = -1;
            } else {
                currentVersion = isTimeoutRetryable() ? 1 : -1;
            }
            return currentVersion;
        }

        @Override
        public void refresh() {
        }

        @Override
        public void clear() {
            // Runs a retry: sets -14, clears either the split strategy or the task version
            // (counting one API retry in the latter case), then submits the task again.
            setSplitState(-14);
            DownloadSplitInfo splitInfo = getCurrentSplit();
            if (splitInfo != null) {
                splitInfo.getRetryStrategy().clear();
            } else {
                currentVersion = -1;
                apiRetryCount++;
            }
            TaskManager.getInstance().submitInstallTask(DownloadInstallInfo.this);
        }

        /**
         * Needs error 28 and a task that is not an auto update and still counts as fresh from its
         * start time.
         */
        public boolean isTimeoutRetryable() {
            return errorCode == 28
                    && isRetryAllowed();
        }

        public boolean isRetryAllowed() {
            return !isAutoUpdate() && isFresh(taskStartTime);
        }
    }
}
