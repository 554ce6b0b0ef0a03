/*
 * Runs background auto-updates of installed apps. startAutoUpdate checks four things: that the
 * update list is not empty, that updates are allowed by settings or forced, that power-save mode
 * is off, and that the battery level is high enough. It then posts a run to its own handler
 * thread. That run builds a pending list by filtering UpdateAppList against local installs,
 * signatures and ignore reasons, and startDownloads launches a batch limited by config, traffic
 * quota and free space. A listener registered with DownloadInstallManager posts each task's
 * success or failure back to the same thread, where handleTaskFinished records the outcome and
 * starts the next batch; once nothing is pending or running, it shows the result notifications and
 * clears the per-run collections. Install records saved through recordUpdateInstall feed the
 * success notification.
 */
package com.xiaomi.market.data;

import android.content.Context;
import android.content.Intent;

import app.AppGlobals;
import app.battery.BatteryMonitor;
import com.xiaomi.discover.R;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.IgnoreUpdateInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.model.UpdateAppList;
import com.xiaomi.market.model.UpdateFailRecord;
import com.xiaomi.market.model.UpdateRecord;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.track.TrackHelper;
import com.xiaomi.market.track.UpdateTrackReasons;
import com.xiaomi.market.ui.UpdateAppsActivityInner;
import com.xiaomi.market.ui.UpdateHistoryActivity;
import com.xiaomi.market.ui.debug.UpdateDebugLog;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.ErrorCodeMapper;
import com.xiaomi.market.util.ExceptionReporter;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.GsonUtils;
import com.xiaomi.market.util.HandlerLooper;
import com.xiaomi.market.util.NotificationUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.SettingsUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.ThreadPools;
import app.updatetrack.UpdateTracker;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Singleton whose single instance is built during class initialisation, so the task listener is
 * registered with DownloadInstallManager the first time the class is used.
 */
public class AutoUpdateManager {
    private static final AutoUpdateManager instance = new AutoUpdateManager();

    /**
     * Apps handed to the install step during the current run. getPendingList skips them when
     * tracking, except for launcher packages, so a later batch does not start them again. It is a
     * copy-on-write set, which allows iteration while it is being added to or cleared.
     */
    private final Set startedApps = CollectionUtils.newCopyOnWriteArraySet();

    /**
     * Apps that finished successfully in this run and are not hidden. onAllUpdateFinished only
     * reads its size for logging and then clears it.
     */
    private final List succeededApps = CollectionUtils.newArrayListOf(new AppInfo[0]);
    /**
     * Error codes of non-hidden failed tasks in this run. Success is passed as -1 and never lands
     * here. onAllUpdateFinished uses these codes to decide on the failure notification.
     */
    private final List<Integer> failureCodes = CollectionUtils.newArrayListOf(new Integer[0]);

    /**
     * The run start and both task-finish callbacks are posted here instead of running on the
     * caller's thread, so the per-run bookkeeping happens on this looper.
     */
    private final HandlerLooper thread = new HandlerLooper("AutoUpdateThread");

    /**
     * Receives background task events. Start is only logged and checked, success and failure are
     * handed to the handler thread, and pause and resume are ignored.
     */
    private final DownloadInstallManager.BackgroundTaskListener taskListener = new DownloadInstallManager.BackgroundTaskListener() {
        @Override
        public void onTaskStart(final String packageName) {
            SystemUpdateLog.info(
                    "AutoUpdateManager",
                    "[Update] onTaskStart: " + packageName
            );

            // A missing AppInfo is only reported; the task is not stopped.
            AppInfo appInfo = AppInfo.getByPackageName(packageName);
            if (appInfo == null) {
                ExceptionReporter.report("appInfo is null");
            }
        }

        @Override
        public void onTaskSuccess(final String packageName) {
            thread.post(new Runnable() {
                @Override
                public void run() {
                    SystemUpdateLog.info(
                            "AutoUpdateManager",
                            "[Update] onTaskSuccess: " + packageName
                    );

                    AppInfo appInfo = AppInfo.getByPackageName(packageName);
                    // Success reaches handleTaskFinished as error code -1. If the package has no
                    // AppInfo, a null appId is passed, which still makes it re-check the queue.
                    handleTaskFinished(appInfo == null ? null : appInfo.appId, -1);
                }
            });
        }

        @Override
        public void onTaskFail(final String packageName, final int errorCode) {
            thread.post(new Runnable() {
                @Override
                public void run() {
                    SystemUpdateLog.warning(
                            "AutoUpdateManager",
                            "[Update] onTaskFail: " + packageName
                    );

                    AppInfo appInfo = AppInfo.getByPackageName(packageName);
                    // single failure
                    if (appInfo != null) {
                        // The failure is stored before handleTaskFinished runs. The next
                        // getPendingList call then sees it through isRecentUpdateFailure and skips
                        // the app instead of retrying it in the same run.
                        recordUpdateFailure(appInfo.appId, errorCode);
                    }
                    handleTaskFinished(appInfo == null ? null : appInfo.appId, errorCode);
                }
            });
        }

        @Override
        public void onResume(String packageName) {
            // ignore
        }

        @Override
        public void onPause(String packageName) {
            // ignore
        }
    };

    private AutoUpdateManager() {
        super();
        // Registering here ties the listener to the lifetime of the singleton.
        DownloadInstallManager.getInstance().addListener(taskListener);
    }

    /**
     * Shows one success notice for the given records. The title names the first app still found
     * locally, and the summary counts all such apps. Records whose package is gone drop out of the
     * names, but they are still marked reported if the notice is shown.
     */
    private void showAutoUpdateSuccessNotification(List<UpdateRecord> records) {
        if (CollectionUtils.isCollectionEmpty(records)) {
            return;
        }

        List<String> displayNames = CollectionUtils.newArrayListOf(new String[0]);
        for (UpdateRecord record : records) {
            LocalAppInfo info = LocalAppManager.getInstance().findLocalApp(record.packageName, true);
            if (info != null) {
                displayNames.add(info.getDisplayName());
            }
        }
        if (displayNames.isEmpty()) {
            return;
        }

        long current = System.currentTimeMillis();
        long last = PrefUtils.getLong2("last_show_auto_update_notification");

        // The notice is shown only if at least a day has passed since the last one, or if one is
        // already active for the auto_update_success key. Example: last shown 20 hours ago and
        // none active, so nothing is shown and the records keep needReport set, which offers them
        // again after the next run.
        if ((current - last) >= TimeUnit.DAYS.toMillis(1)
            || NotificationUtils.isNotificationActive("auto_update_success")) {
            // The timestamp is written before the notification is built, so the one-day window
            // starts even if building throws; the caller catches that exception.
            PrefUtils.putLong("last_show_auto_update_notification", current);

            String title = AppGlobals.getResources().getString(
                    R.string.notif_auto_update_successfull,
                    displayNames.get(0)
            );
            String text = AppGlobals.getResources().getQuantityString(
                    R.plurals.notif_summary_auto_update_successful,
                    displayNames.size(),
                    displayNames.size());

            Intent intent = new Intent(AppGlobals.getApplication(), UpdateHistoryActivity.class);
            intent.putExtra("extra_home", true);
            intent.putExtra("pageRef", "notification_updateComplete");
            NotificationUtils.newBuilder()
                    .setActivityIntentWithId(intent, 4)
                    .setTitle(title)
                    .setText(text)
                    .setSmallIcon(R.drawable.stat_notify_install_success)
                    .setChannelId("auto_update_success")
                    .setHeadsUp(ClientConfig.get().isUpdateNotificationFloat)
                    .show();
            // Clearing needReport stops these records from being offered again by
            // reportPendingInstallResults.
            markRecordsReported(records);
            SystemUpdateLog.TaggedLogger.info("AutoUpdateManager", "[Update] showAutoUpdateSuccessNotification: " + displayNames.size() + " apps");
        } else {
            SystemUpdateLog.TaggedLogger.info(
                "AutoUpdateManager",
                "[Update] showAutoUpdateSuccessNotification: " + records.size() + " apps, " + "canceled for interval limit"
            );
        }
    }

    /**
     * Starts a new batch only when no auto-update task is running; paused tasks do not count. It
     * walks the pending list in order until autoUpdateBatchSize apps are accepted. Each app must
     * be allowed by the auto-update setting or be forced, fit the traffic quota, and keep the
     * whole batch within hasEnoughSpace. Rejected apps are tracked with a reason and skipped for
     * this pass.
     */
    private void startDownloads(List<AppInfo> update) {
        // running install set is empty
        if (getRunningInstalls().isEmpty()) {
            boolean autoUpdate = SettingsUtils.isAutoUpdateEnabled();
            List<AppInfo> startList = CollectionUtils.newArrayListOf(new AppInfo[0]);
            DeviceInfo.fetchDeviceIdentifier();

            for (AppInfo info : update) {
                // Example: with a batch size of 3 and five eligible apps, the first three start.
                // The other two stay in UpdateAppList and are picked up when a task finishes.
                if (startList.size() >= ClientConfig.get().autoUpdateBatchSize) {
                    // no more tasks to start
                    break;
                }
                if (autoUpdate || info.shouldForceAutoUpdate()) {
                    if (TrafficQuota.QuotaCheck.canConsume(info.size)) {
                        startList.add(info);

                        // Space is checked for the batch as a whole. An app that would fit alone
                        // can be dropped once earlier apps are in, while a later, smaller app can
                        // still be accepted.
                        if (!hasEnoughSpace(startList)) {
                            // can not add more to list
                            startList.remove(info);
                            SystemUpdateLog.TaggedLogger.debug("AutoUpdateManager", "[Update] skip app " + info.displayName + " for no enough space");
                            UpdateTracker.INSTANCE.trackCheckAppFail(info.packageName, UpdateTrackReasons.Companion.getNoEnoughSpaceKey());
                            // Only an app that does not fit even as the only member of the batch
                            // gets a failure record. That record then blocks it through
                            // isRecentUpdateFailure.
                            if (startList.isEmpty()) {
                                // single failure
                                UpdateFailRecord.update(info.appId, 16);
                            }
                        }
                    } else {
                        UpdateTracker.INSTANCE.trackCheckAppFail(info.packageName, UpdateTrackReasons.Companion.getNoEnoughStreamKey());
                    }
                } else {
                    UpdateTracker.INSTANCE.trackCheckAppFail(info.packageName, UpdateTrackReasons.Companion.getSettingNoUpdateKey());
                }
            }
            // Every accepted app is marked started, including ones skipped below because a task
            // for them is already in progress.
            startedApps.addAll(startList);
            for (AppInfo info : startList) {
                // Every task gets the localAutoUpdateAll ref with auto-download on and the
                // music-playback override off. Hidden apps also get the hide flag, and the
                // download is limited to Wi-Fi unless the always-auto-update setting is on.
                RefInfo refInfo = new RefInfo("localAutoUpdateAll", -1L);
                if (info.shouldHideAutoUpdate()) {
                    refInfo.addControlParam("marketClientControlParam_hide_download", true);
                }
                refInfo.addControlParam("marketClientControlParam_auto_download", true);
                refInfo.addControlParam("marketClientControlParam_force_update_when_playing_music", false);
                if (!SettingsUtils.isAutoUpdateAlways()) {
                    refInfo.addControlParam("marketClientControlParam_download_wifi_only", true);
                }
                refInfo.addTrackParam("dev_update_ref", "localAutoUpdateAll");

                DownloadInstallInfo installInfo = DownloadInstallInfo.getInfo(info.packageName);
                // A task is issued only when there is none yet, the old one is terminal, or it is
                // paused waiting for Wi-Fi; anything in progress is left alone. A start report is
                // sent only when there was no earlier record.
                if (installInfo == null || installInfo.isTerminal() || installInfo.isPausedForWifi()) {
                    if (installInfo == null) {
                        com.xiaomi.market.track.DownloadInstallTracker.reportStartWithPkg(info.appId, info.packageName, refInfo);
                    }
                    DownloadInstallManager.getInstance().installApp(info, refInfo, false);
                }
            }
        }
    }

    /**
     * Compares the battery level with one of two configured thresholds, chosen by charging state.
     * Example: level 30 while charging against a threshold of 20 passes, but level 30 on battery
     * against a threshold of 50 fails.
     */
    public static boolean isBatteryLevelSufficient() {
        if (BatteryMonitor.isCharging()) {
            return BatteryMonitor.getLevel() >= ClientConfig.get().autoUpdateBatteryLevelCharging;
        } else {
            return BatteryMonitor.getLevel() >= ClientConfig.get().autoUpdateBatteryLevel;
        }
    }

    public static AutoUpdateManager getInstance() {
        return instance;
    }

    /**
     * Returns the auto-update tasks that are neither terminal nor paused, or an empty set if there
     * are none. Whether this set is empty decides whether a new batch may start and whether a run
     * has ended.
     */
    private Set getRunningInstalls() {
        Set<DownloadInstallInfo> running = new HashSet<DownloadInstallInfo>();
        for (DownloadInstallInfo info : (List<DownloadInstallInfo>) DownloadInstallInfo.getAllInfos()) {
            if (!info.isAutoUpdate() || info.isTerminal() || info.isPaused()) {
                continue;
            }
            running.add(info);
        }
        return running;
    }

    /**
     * Same as getRunningInstalls but keeps paused tasks, so subtracting the two sizes gives the
     * number of paused auto-update tasks.
     */
    private Set getActiveInstalls() {
        Set<DownloadInstallInfo> active = new HashSet<DownloadInstallInfo>();
        for (DownloadInstallInfo info : (List<DownloadInstallInfo>) DownloadInstallInfo.getAllInfos()) {
            if (!info.isAutoUpdate() || info.isTerminal()) {
                continue;
            }
            active.add(info);
        }
        return active;
    }

    /**
     * Ends a run. It clears the pending-update state, schedules the success notice from stored
     * records, and decides on the failure notice. It then resets all per-run collections so the
     * next run starts empty.
     */
    private void onAllUpdateFinished() {
        PendingUpdateNotifier.clearPendingUpdate();
        reportPendingInstallResults();
        boolean showOnFailure = false;
        // The failure notice is shown if any collected code falls outside the listed cases.
        // Example: codes [2, 19] show nothing, while [2, 7] shows it. An empty list never shows
        // it.
        for (int error : failureCodes) {
            switch (error) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 19:
                case 28:
                case 29:
                case 30:
                case 32:
                    break;
                default:
                    showOnFailure = true;
            }
        }
        if (showOnFailure) {
            showAutoUpdateFailedNotification();
        }
        SystemUpdateLog.TaggedLogger.info("AutoUpdateManager", "[Update] allUpdateFinish: success " + succeededApps.size() + ", fail " + failureCodes.size());
        // Cleared after the log line because that line reports their sizes.
        failureCodes.clear();
        succeededApps.clear();
        startedApps.clear();
    }

    private void recordUpdateFailure(String appId, int errorCode) {
        UpdateFailRecord.update(appId, errorCode);
    }

    /**
     * Runs on the handler thread after each task. An appId that no longer resolves returns early
     * without touching the queue. A null appId skips the recording but still re-evaluates the
     * queue. Hidden apps are removed from UpdateAppList but are not counted.
     */
    private void handleTaskFinished(String appId, int errorCode) {
        AppInfo info = appId == null ? null : AppInfo.get(appId);
        if (info == null && appId != null) {
            return;
        }

        if (info != null && !info.shouldHideAutoUpdate()) {
            // update result track
            if (errorCode == -1) {
                succeededApps.add(info);
            } else {
                failureCodes.add(errorCode);
            }
        }
        if (info != null) {
            // Removing the package stops getPendingList from offering this app again, whether its
            // task succeeded or failed.
            UpdateAppList.getInstance().remove(info.packageName);
            SystemUpdateLog.debug("AutoUpdateManager", "remove the finished task, package = " + info.packageName);
        }

        // With tracking on, every app still skipped is tracked again each time a task finishes.
        List<AppInfo> pending = getPendingList(true);
        int running = getRunningInstalls().size();
        SystemUpdateLog.TaggedLogger.debug("AutoUpdateManager",
            "[Update] handleTaskFinish pending: " + pending.size()
                + ", running: " + running
                + ", paused: " + (getActiveInstalls().size() - running));

        // A run ends only when nothing is pending and no task is running; paused tasks do not keep
        // it open. Otherwise startDownloads is called, which does nothing while any task still
        // runs, so the next batch begins once the current one drains.
        if (pending.isEmpty() && running == 0) {
            onAllUpdateFinished();
        } else {
            startDownloads(pending);
        }
    }

    /**
     * True only for the two hard-coded launcher package names. These skip the ignore checks in
     * getIgnoreState and the already-started check in getPendingList.
     */
    private boolean isLauncherPackage(String packageName) {
        ArrayList<String> list = new ArrayList<String>() {
            {
                add("com.gogo.launcher");
                add("com.miui.home");
            }
        };
        return list.contains(packageName);
    }

    /**
     * Reads all update records on the serial executor and keeps the first record with needReport
     * set for each package name. It then shows the success notice for those records on the UI
     * thread. An exception from the notice is logged, not rethrown.
     */
    private void reportPendingInstallResults() {
        ThreadUtils2.schedule(new Runnable() {
            @Override
            public void run() {
                List<UpdateRecord> list = UpdateRecord.getAll();

                if (CollectionUtils.isCollectionEmpty(list)) {
                    return;
                }

                final List<UpdateRecord> unds = new ArrayList<UpdateRecord>();
                // The labelled continue moves on to the next record once its package is already
                // kept. Example: records for pkgA, pkgB, pkgA yield [pkgA, pkgB], keeping the
                // first pkgA.
                deduplicate:
                for (UpdateRecord record : list) {
                    if (!record.needReport) {
                        continue;
                    }
                    for (UpdateRecord und : unds) {
                        if (record.packageName.equals(und.packageName)) {
                            continue deduplicate;
                        }
                    }
                    unds.add(record);
                }

                ThreadUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showAutoUpdateSuccessNotification(unds);
                        } catch (Exception e) {
                            SystemUpdateLog.errorMessage("AutoUpdateManager", "bad notification of install success");
                        }
                    }
                });
            }
        }, 0L, ThreadPools.serialExecutor);
    }

    /**
     * Saves an UpdateRecord only when a cached AppInfo exists with a non-empty change log.
     * needReport copies the auto-update flag, so only auto-update installs count toward the next
     * success notice.
     */
    private void saveUpdateRecord(DownloadInstallInfo info) {
        AppInfo appInfo = AppInfo.get(info.appId);
        if (appInfo != null && !FormatUtils.isEmpty(appInfo.changeLog)) {
            UpdateRecord record = new UpdateRecord();
            record.appId = info.appId;
            record.displayName = info.displayName;
            record.packageName = info.packageName;
            record.versionCode = info.versionCode;
            record.versionName = info.versionName;
            record.developer = appInfo.developer;
            record.icon = appInfo.icon;
            record.size = info.size;
            record.updateTime = System.currentTimeMillis();
            record.changeLog = appInfo.changeLog;
            record.developerId = appInfo.developerId;
            record.isAutoUpdate = info.isAutoUpdate();
            record.needReport = info.isAutoUpdate();
            Db.MAIN.save(record);
        }
    }

    /**
     * Collects the reasons to hold an app back from auto-update. enabled is true if any check
     * hits, and value joins the track tokens with spaces. Launcher packages return at once with
     * enabled false: their previous failure details are tracked and any user ignore on them is
     * removed.
     */
    private TrackHelper.ParamEntry getIgnoreState(AppInfo appInfo) {
        TrackHelper.ParamEntry entry = new TrackHelper.ParamEntry();
        StringBuilder track = new StringBuilder();
        StringBuilder log = new StringBuilder();

        // launcher packages cannot be ignored
        boolean inIgnoreList = false;
        if (isLauncherPackage(appInfo.packageName)) {
            entry.value = "inIgnoreWhiteList";
            entry.enabled = false;
            UpdateFailRecord failRecord = UpdateFailRecord.get(appInfo.appId);
            Map<String, Object> failDiver = new HashMap<>();
            if (failRecord != null) {
                failDiver.put("pre_fail_Code", failRecord.errorCode);
                failDiver.put("pre_fail_local_version", failRecord.localVersion);
                failDiver.put("pre_fail_server_version", failRecord.serverVersion);
                failDiver.put("pre_fail_time", failRecord.localUpdateTime);
            }
            UpdateTracker.INSTANCE.trackDownloadIgnore(appInfo.packageName, failDiver);
            IgnoreUpdateInfo.removeIgnore(appInfo.packageName);
            return entry;
        }

        if (!inIgnoreList) {
            // The checks do not stop at the first hit, so every reason that applies is gathered,
            // for example "signInconsistent userIgnored ".
            if (appInfo.isSignatureInconsistent()) {
                inIgnoreList = true;
                log.append("signInconsistent ");
                track.append("signInconsistent ");
            }
            if (IgnoreUpdateInfo.isIgnore(appInfo)) {
                inIgnoreList = true;
                log.append("userIgnored ");
                track.append("userIgnored ");
            }

            DownloadInstallInfo installInfo = DownloadInstallInfo.getInfo(appInfo.packageName);
            if (installInfo != null) {
                // An existing task that needs manual install blocks the app. So does one still in
                // progress that is not paused for Wi-Fi or network. Terminal tasks and those two
                // paused states leave the app eligible.
                if (installInfo.needsManualInstall()) {
                    inIgnoreList = true;
                    track.append("needInstallManually ");
                } else if (!installInfo.isTerminal() && !installInfo.isPausedForWifi() && !installInfo.isPausedForNetwork()) {
                    inIgnoreList = true;
                    log.append("running (").append("state: ").append(installInfo.getSplitStatus()).append(" error: ").append(installInfo.getErrorCodeValue()).append(") ");
                    track.append("isPaused-").append(installInfo.getPauseValue()).append(" ");
                }
            }
            // A recent failure with unchanged versions blocks the app. Its error code is tracked,
            // or -1 if the second lookup finds no record.
            if (isRecentUpdateFailure(appInfo)) {
                inIgnoreList = true;
                log.append("updateFailure ");
                UpdateFailRecord failRecord = UpdateFailRecord.get(appInfo.appId);
                int errorCode;
                if (failRecord == null) {
                    log.append("? ");
                    errorCode = -1;
                } else {
                    log.append(failRecord.errorCode).append(" ");
                    errorCode = failRecord.errorCode;
                }
                track.append("updateFailureBefore-").append(errorCode);
            }
            // An update owner set to any package other than com.xiaomi.discover blocks the app.
            // This reason is logged but adds nothing to the track value.
            String updateOwner = AppUtils.getUpdateOwner(appInfo.packageName);
            if (!FormatUtils.isEmpty(updateOwner) && !"com.xiaomi.discover".equals(updateOwner)) {
                inIgnoreList = true;
                log.append("has set other updateOwner ");
            }
        }

        if (inIgnoreList) {
            SystemUpdateLog.TaggedLogger.verbose("AutoUpdateManager", "[Update] ignore " + appInfo.packageName + ": " + log);
        }
        // value can be empty even when enabled is true, for example when only the update-owner
        // reason hit.
        entry.enabled = inIgnoreList;
        entry.value = track.toString();
        return entry;
    }

    /**
     * A failure for a code that ErrorCodeMapper accepts stops counting once
     * autoUpdateFailRetryInterval has passed; other codes never expire by time. In every case a
     * failure counts only while the local last-update time and version, and the server version and
     * update time, all match what was recorded. A new install or a new server release therefore
     * clears it, and so does removing the app.
     */
    private boolean isRecentUpdateFailure(AppInfo info) {
        UpdateFailRecord record = UpdateFailRecord.get(info.appId);
        if (record == null) {
            return false;
        }

        if (ErrorCodeMapper.isValidStatus(record.errorCode)) {
            long t = System.currentTimeMillis() - record.failTime;
            if (t >= ClientConfig.get().autoUpdateFailRetryInterval) {
                return false;
            }
        }

        LocalAppInfo localAppInfo = LocalAppManager.getInstance().findLocalApp(info.packageName, true);
        if (localAppInfo == null) {
            return false;
        }

        return localAppInfo.lastUpdateTime == record.localUpdateTime
                && localAppInfo.versionCode == record.localVersion
                && info.versionCode == record.serverVersion
                && info.updateTime == record.serverUpdateTime;
    }

    /**
     * Cancels the pending-update notification, then posts a failure notice that opens the update
     * list. Unlike the success notice it has no rate limit.
     */
    private void showAutoUpdateFailedNotification() {
        NotificationUtils.cancelNotification("pending_update");

        Context ctx = AppGlobals.getApplication();

        Intent intent = new Intent(ctx, UpdateAppsActivityInner.class);
        intent.putExtra("ref", "installNotification");
        intent.putExtra("extra_home", true);
        intent.putExtra("pageRef", "autoUpdateFailed");
        String title = ctx.getString(R.string.notif_auto_update_failed);
        String text = ctx.getString(R.string.notif_summary_auto_update_failed);
        NotificationUtils.newBuilder()
                .setActivityIntentWithId(intent, 5)
                .setTitle(title).setText(text)
                .setSmallIcon(R.drawable.stat_notify_install_fail)
                .setChannelId("auto_update_fail")
                .setHeadsUp(ClientConfig.get().isUpdateNotificationFloat)
                .show();
        SystemUpdateLog.TaggedLogger.info("AutoUpdateManager", "[Update] showAutoUpdateFailedNotification");
    }

    /**
     * Records finished installs, but only updates of non-hidden apps with a cached AppInfo. If the
     * change log is empty, a new thread calls AppInfo.getFromServer and then saveUpdateRecord.
     * saveUpdateRecord reads AppInfo again and still saves nothing if the change log is empty.
     */
    public void recordUpdateInstall(final DownloadInstallInfo installInfo) {
        if (!installInfo.isUpdate) {
            return;
        }
        final AppInfo appInfo = AppInfo.get(installInfo.appId);
        if (appInfo == null || installInfo.isHideDownload()) {
            // ignore
            return;
        }
        if (FormatUtils.isEmpty(appInfo.changeLog)) {
            // get from server
            new Thread() {
                @Override
                public void run() {
                    AppInfo.getFromServer(installInfo.appId, installInfo.packageName);
                    // record to db
                    saveUpdateRecord(installInfo);
                }
            }.start();
        } else {
            // record to db
            saveUpdateRecord(installInfo);
        }
    }

    /**
     * Writes the active auto-update tasks, paused ones included, and writes nothing when there are
     * none.
     */
    public void dump(PrintWriter writer) {
        Set<DownloadInstallInfo> runningInstalls = getActiveInstalls();
        if (!CollectionUtils.isCollectionEmpty(runningInstalls)) {
            writer.write("running auto-update list: " + runningInstalls);
        }
    }

    /**
     * Turns UpdateAppList's packages into AppInfos that still need an update, keeping list order.
     * An app qualifies when it is installed locally and its server version code is higher. With
     * track true, these are dropped and tracked: system apps with inconsistent signatures, apps
     * already started this run (except launchers), and apps with any ignore reason. With track
     * false only installation and version decide.
     */
    public List<AppInfo> getPendingList(boolean track) {
        List<String> pkgList = UpdateAppList.getInstance().getUpdatePkgList();
        List<AppInfo> pending = CollectionUtils.newArrayListOf(new AppInfo[0]);
        if (AppUtils.isStaging) {
            SystemUpdateLog.debug("AutoUpdateManager", "updateList = " + GsonUtils.toJsonString(pkgList));
        }

        for (String pkg : pkgList) {
            LocalAppInfo localAppInfo = LocalAppManager.getInstance().findLocalApp(pkg, true);
            if (localAppInfo == null) {
                if (track) {
                    UpdateTracker.INSTANCE.trackCheckAppFail(pkg, UpdateTrackReasons.Companion.getLocalNotExistKey());
                }
                continue;
            }
            AppInfo appInfo = AppInfo.getByPackageName(localAppInfo.packageName);
            // Example: local versionCode 100 against server 105 qualifies. Equal versions, or no
            // AppInfo, are tracked with the update-rate reason.
            if (appInfo != null && (localAppInfo.versionCode < appInfo.versionCode)) {

                if (track && localAppInfo.isSystem && appInfo.isSignatureInconsistent()) {
                    // System App, need signature consistent(server & local)
                    UpdateTracker.INSTANCE.trackCheckAppFail(pkg, UpdateTrackReasons.Companion.getSignInconsistentKey());
                    if (AppUtils.isStaging) {
                        UpdateDebugLog.logCode(4, "system app = " + appInfo.packageName + " , local signature different from server. ");
                    }
                    continue;
                }
                if (track && startedApps.contains(appInfo) && (!isLauncherPackage(pkg))) {
                    SystemUpdateLog.TaggedLogger.debug("AutoUpdateManager", "[Update] ignore " + appInfo.packageName + ": already started in this auto update run");
                    UpdateTracker.INSTANCE.trackCheckAppFail(pkg, "inDownloadingQueue");
                    continue;
                }
                // getIgnoreState runs even when track is false, so its logging and its
                // launcher-side tracking and ignore removal still happen.
                TrackHelper.ParamEntry entry = getIgnoreState(appInfo);
                if (!track || !entry.enabled) {
                    pending.add(appInfo);
                } else {
                    UpdateTracker.INSTANCE.trackCheckAppFail(appInfo.packageName, entry.value);
                }
            } else {
                if (track) {
                    UpdateTracker.INSTANCE.trackCheckAppFail(pkg, UpdateTrackReasons.Companion.getUpdateRateKey());
                }
            }
        }
        SystemUpdateLog.TaggedLogger.debug("AutoUpdateManager", "[Update] generatePendingList: " + pending.size() + " / " + pkgList.size());
        return pending;
    }

    /**
     * Estimates the space a batch needs. Each app downloads its diff if it has one, otherwise the
     * full package. Installing needs the full size, or with a diff twice the full size plus the
     * diff. Example: size 50 and diffSize 10 give download 10 and install 110; with no diff, both
     * are 50. An empty list needs only the buffer.
     */
    public boolean hasEnoughSpace(List<AppInfo> update) {
        long downloadSize = 0;
        long installSize = 0;
        boolean hasSysUpdate = false;
        for (AppInfo info : update) {
            long size = info.diffSize == 0 ? info.size : info.diffSize;
            downloadSize += size;
            installSize += info.diffSize == 0 ? info.size : (info.size * 2 + info.diffSize);
            hasSysUpdate |= LocalAppManager.getInstance().isSystemApp(info.packageName);
        }
        // The buffer is the first constant. If any app in the batch is a system app, it becomes
        // the second constant, which is always the smaller of the two.
        long buffer = 629145600L;
        if (hasSysUpdate) {
            buffer = Math.min(buffer, 419430400L);
        }
        // On a shared data partition, download and install draw on the same space, so all three
        // amounts must fit internally.
        if (FileUtils.isDataPartitionShared()) {
            return FileUtils.hasInternalSpace(downloadSize + installSize + buffer);
        } else if (!FileUtils.hasExternalSpace(downloadSize + buffer)) {
            for (AppInfo info : update) {
                long size = info.diffSize == 0 ? info.size : info.diffSize;
                if (FileUtils.hasExternalSpace(size)) {
                    return false;
                }
            }
            return FileUtils.hasInternalSpace(downloadSize + installSize + buffer);
        } else {
            return FileUtils.hasInternalSpace(installSize + buffer);
        }
    }

    /**
     * Clears needReport on the passed record objects themselves and saves them on a background
     * thread; an empty list does nothing.
     */
    public void markRecordsReported(final List<UpdateRecord> records) {
        if (CollectionUtils.isCollectionEmpty(records)) {
            return;
        }
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                for (UpdateRecord record : records) {
                    record.needReport = false;
                }
                Db.MAIN.saveAll(records);
            }
        });
    }

    /**
     * Returns true whenever auto-update is enabled in settings, whatever the pending list holds.
     * Otherwise it is true only if some pending app is forced. getPendingList runs before the
     * setting check, so its side effects happen in both cases.
     */
    public boolean hasPendingForcedUpdate() {
        List<AppInfo> pending = getPendingList(false);
        if (SettingsUtils.isAutoUpdateEnabled()) {
            return true;
        }

        for (AppInfo info : pending) {
            if (info.shouldForceAutoUpdate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the checks in order: empty pending list, no update allowed, power-save mode while not
     * charging, then low battery. The first check that fails is tracked and ends the attempt. Only
     * when all pass is the run posted to the handler thread, where the pending list is built again
     * with tracking on.
     */
    public void startAutoUpdate(String source, String reason) {
        UpdateTracker.INSTANCE.trackNormalCondition(source, reason);
        if (getInstance().getPendingList(false).isEmpty()) {
            UpdateTracker.INSTANCE.trackNormalConditionFail(UpdateTrackReasons.Companion.getUpdateListEmptyKey());
        } else if (!getInstance().hasPendingForcedUpdate()) {
            SystemUpdateLog.info("AutoUpdateManager", "[Update] install job not needed");
            UpdateTracker.INSTANCE.trackNormalConditionFail(UpdateTrackReasons.Companion.getNetWithSetAndFlagKey());
        } else {
            SystemUpdateLog.TaggedLogger.info("AutoUpdateManager", "[Update] start download install update by " + source);
            if (!BatteryMonitor.isCharging() && AppUtils.isPowerSaveModeOpen()) {
                SystemUpdateLog.info("AutoUpdateManager", "[update], interrupt by power save mode");
                UpdateTracker.INSTANCE.trackNormalConditionFail(UpdateTrackReasons.Companion.getPowerSaveModeKey());
            } else {
                if (!isBatteryLevelSufficient()) {
                    SystemUpdateLog.info("AutoUpdateManager", "[update], interrupt by battery level");
                    UpdateTracker.INSTANCE.trackNormalConditionFail(UpdateTrackReasons.Companion.getBatteryKey());
                } else {
                    UpdateTracker.INSTANCE.trackCommonCheckSuccess();
                    thread.post(new Runnable() {
                        @Override
                        public void run() {
                            SystemUpdateLog.TaggedLogger.info("AutoUpdateManager", "[Update] performAutoUpdate");
                            // Clearing startedApps here begins a fresh run. succeededApps and
                            // failureCodes are cleared only in onAllUpdateFinished.
                            startedApps.clear();
                            AutoUpdateManager.getInstance().startDownloads(AutoUpdateManager.getInstance().getPendingList(true));
                        }
                    });
                }
            }
        }
    }
}
