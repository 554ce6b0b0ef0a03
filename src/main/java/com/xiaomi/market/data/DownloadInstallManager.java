/*
 * Coordinates app download-and-install tasks through a process-wide singleton: install requests
 * are posted to one background executor, resolved through app dependencies and target users, and
 * handed to TaskManager as install or priority tasks. On first use reloadTasks reads the persisted
 * task records once, orders them, and resumes, retries or fails each one by its split status, then
 * wakes callers blocked in awaitReload. Failures go through updateTaskState, which sets split and
 * pause state, shows a dialog or notification and cleans up records. Successes go through
 * onInstallComplete, which removes the record, caches an install record, may open follow-up UI and
 * stores referrer data. Both paths report to weakly held TaskListener objects;
 * BackgroundTaskListener instances are skipped for start, success and failure events of tasks that
 * are not auto-updates.
 */
package com.xiaomi.market.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Trace;
import android.text.TextUtils;

import com.xiaomi.discover.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.db.room.ReferInfo;
import com.xiaomi.market.downloadinstall.DesktopProgressProvider;
import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.downloadinstall.TaskManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfoNew;
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo;
import com.xiaomi.market.downloadinstall.retry.RetryService;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.model.UpdateFailRecord;
import com.xiaomi.market.service.AppActiveStatService;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.track.InstallTrackInfo;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.InstallChecker;
import com.xiaomi.market.ui.UpdateAppsActivityInner;
import com.xiaomi.market.ui.floatminicard.MiniCardManager;
import com.xiaomi.market.util.ActivityTracker;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.BlockDetectThread;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.HandlerLooper;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.NotificationDisplayer;
import com.xiaomi.market.util.NotificationUtils;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.ProcessUtils2;
import com.xiaomi.market.util.SettingsUtils;
import com.xiaomi.market.util.WeakReferenceUtils;

import app.AppGlobals;
import app.bundle.DownloadInstallInfoFactory;
import app.compat2.ApplicationCompat;
import app.compat2.PackageManagerCompat;
import app.compat2.UserIdHelper;
import app.download.DownloadLog;
import app.image.ImageUtils;
import app.install.session.PackageInstallObserver;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadInstallManager {

    private static final String TAG = "DownloadInstallManager";

    private final Context context;
    /**
     * App ids recorded by updateRebootRecord; needsRebootInstall returns false for any app id in
     * this list. It is a plain list, and the code adds an id only when it is absent, so duplicates
     * do not build up.
     */
    private final List rebootAppIds = CollectionUtils.newArrayListOf(new String[0]);
    /**
     * Holds WeakReference wrappers rather than listeners, so a listener that is no longer
     * referenced elsewhere is skipped on dispatch. Cleared references are not pruned here;
     * removeListener goes through WeakReferenceUtils.
     */
    private final CopyOnWriteArraySet listeners = CollectionUtils.newCopyOnWriteArraySet();
    /**
     * Set exactly once, by reloadTasks or by the mini-card process shortcut. It is volatile so
     * awaitReload and reloadTasks can read it without the lock; the write that wakes waiters is
     * done under reloadLock.
     */
    private volatile boolean reloaded = false;
    /**
     * Wall-clock millis of the last task scheduled without any auto flag; 0 means none yet, which
     * dump prints as a placeholder message.
     */
    private AtomicLong lastManualDownloadTime = new AtomicLong(0);

    /**
     * Monitor used only for the reloaded handshake: reloadTasks sets the flag and calls notifyAll
     * under it, and awaitReload waits on it.
     */
    private Object reloadLock = new Object();
    /**
     * Single background thread that runs every posted request in order, so scheduling, pause,
     * resume, cancel and reload work never interleave with one another.
     */
    private HandlerLooper executor = new BlockDetectThread("DownloadInstallManager");

    /**
     * Posted with a delay by scheduleReloadCheck and removed by cancelReloadCheck; this same
     * instance must be used for both so the removal matches.
     */
    private Runnable restartDelayedRunnable = new Runnable() {
        @Override
        public void run() {
            // Goes through getInstance rather than an outer-instance reference; both reach the
            // same singleton.
            DownloadInstallManager.getInstance().restartDelayedInstalls();
        }
    };

    private static volatile DownloadInstallManager sInstance;

    /**
     * Stores the application context, so it outlives any activity that triggers the first
     * getInstance call.
     */
    private DownloadInstallManager() {
        context = AppGlobals.getApplication();
    }

    /**
     * Returns true when ActivityTracker reports no resumed activity; onInstallComplete uses it as
     * one condition for showing the mini card.
     */
    private boolean isAccountAbsent() {
        return ActivityTracker.getResumedActivity() == null;
    }

    /**
     * Status 19 makes updateTaskState pause the task instead of flagging it for manual install.
     */
    private boolean isInstallPending(int status) {
        return status == 19;
    }

    /**
     * These four codes make updateTaskState mark the task as needing a manual install and skip the
     * retry-or-finish step.
     */
    private boolean isFailedState(int status) {
        return status == 7 || status == 9
                || status == 11 || status == 37;
    }

    /**
     * Called only from updateTaskState for tasks that are not auto-update, hidden, retrying or
     * auto-download-apps. Codes 11, 36, 16 and 37 pause all tasks with reason 3 and then show the
     * in-app dialog when this app's own package is the top activity, otherwise a system
     * notification. Codes 3, 19, 32 and 33 show nothing, and any other code shows the per-package
     * install-fail notification.
     */
    private void handleFailedStatus(DownloadInstallInfo task) {
        switch (task.getErrorCodeValue()) {
            case 11:
            case 36:
                TaskManager.getInstance().pauseAll(3);
                if (ActiveAppManager.isTopActivity(context.getPackageName())) {
                    InstallChecker.showNoSpaceDialog();
                } else {
                    showSpaceNotEnoughNotification();
                }
                break;
            case 16:
            case 37:
                TaskManager.getInstance().pauseAll(3);
                if (ActiveAppManager.isTopActivity(context.getPackageName())) {
                    InstallChecker.showNoSpaceDialog();
                } else {
                    showSpaceNotEnoughNotification();
                }
                break;
            case 3:
            case 19:
            case 32:
            case 33:
                break;
            default:
                showInstallFailNotification(task);
                break;
        }
    }

    /**
     * The silent argument is not read here. A BackgroundTaskListener is notified only when
     * isAutoUpdate is true; every other live listener is always notified.
     */
    private void notifyTaskSuccess(DownloadInstallInfo task, boolean isAutoUpdate, boolean silent) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<TaskListener> listener = (WeakReference<TaskListener>) iterator.next();
                TaskListener taskListener = listener.get();
                if (taskListener == null || (!isAutoUpdate && taskListener instanceof BackgroundTaskListener)) {
                    continue;
                }
                taskListener.onTaskSuccess(task.packageName);
            }
        }
    }

    /**
     * Called on the executor after the delay set by scheduleReloadCheck and posts one more job to
     * the same executor. Each stored task that is flagged paused and can install is set to split
     * state -9 and resubmitted with priority; the other tasks are left as they are.
     */
    private void restartDelayedInstalls() {
        executor.post(() -> {
            ArrayList<DownloadInstallInfo> infos = DownloadInstallInfo.getAllInfos();
            for (DownloadInstallInfo info : infos) {
                if (info.isPausedFlag() && info.canInstall()) {
                    DownloadLog.logWarn(TAG, "restart delayed install app " + info.displayName +
                            "/" + info.packageName);
                    info.setSplitState(-9);
                    TaskManager.getInstance().submitPriorityTask(info);
                }
            }
        });
    }

    /**
     * Null task is a no-op. The desktop progress entry is dropped whenever appId is non-empty,
     * even if neither flag is set. With removeStatus, tracking data and the stored record are
     * removed, and if no stored record existed the method returns before resetting download data
     * even when cleanupData is true.
     */
    private void cleanupTask(DownloadInstallInfo task, boolean removeStatus, boolean cleanupData) {
        if (task == null) {
            return;
        }

        if (!TextUtils.isEmpty(task.appId)) {
            DesktopProgressProvider.getInstance().removeDesktopProgressInfo(task.appId);
        }

        if (removeStatus) {
            InstallTrackInfo.removeTrackInfo(task.packageName);
            if (DownloadInstallInfo.removeInfo(task.packageName) == null) {
                return;
            }
        }
        if (cleanupData) {
            task.resetDownload();
        }
    }


    /**
     * Static and reads the application context itself, so it can run without the singleton. The
     * tag is the package name, which lets onInstallComplete cancel this notification by package
     * name after a later success.
     */
    private static void showInstallFailNotification(DownloadInstallInfo task) {
        Context context = AppGlobals.getApplication();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
                UpdateAppsActivityInner.class.getCanonicalName()));
        intent.putExtra("ref", "installNotification");
        intent.putExtra("pageRef", "installFailed");
        intent.putExtra("extra_home", true);
        // Error code 9 also asks the opened activity to show its library-missing dialog.
        if (task.getErrorCodeValue() == 9) {
            intent.putExtra("needShowLibraryMissingDialog", true);
        }

        String title = task.displayName;
        int codeValue = task.getErrorCodeValue();
        String text;
        // Body text: code 10 and code 11 each get their own string, and every other code, 9
        // included, falls back to the generic download-fail string.
        switch (codeValue) {
            case 10:
                text = context.getString(R.string.install_sdcard_not_available);
                break;
            case 11:
                text = context.getString(R.string.install_storage_not_enough);
                break;
            default:
                text = context.getString(R.string.download_fail);
                break;
        }

        NotificationUtils.newBuilder()
                .setActivityIntent(intent)
                .setTitle(title)
                .setText(text)
                .setSmallIcon(R.drawable.stat_notify_install_fail)
                .setTag(task.packageName)
                .setAutoCancel(true)
                .show();
    }

    /**
     * Cancels any notification with the same tag before posting, so repeated space failures leave
     * a single notification showing. It is not auto-cancelled, unlike the install-fail one.
     */
    private static void showSpaceNotEnoughNotification() {
        NotificationUtils.cancelNotification("space_not_enouch_notification");
        Context context = AppGlobals.getApplication();

        Intent intent = new Intent();
        // NEW_TASK is needed because the intent is started from a notification, outside any
        // activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("miui.intent.action.GARBAGE_DEEPCLEAN");

        String title = context.getString(R.string.notif_title_stop_by_space_not_enough);
        String message = context.getString(R.string.notif_message_stop_by_space_not_enough);
        NotificationUtils.newBuilder()
                .setActivityIntent(intent)
                .setTitle(title)
                .setText(message)
                .setSmallIcon(R.drawable.stat_notify_install_fail)
                .setTag("space_not_enouch_notification")
                .show();
    }

    /**
     * Sorts in place, ascending by a computed score, so lower scores are resubmitted first by
     * reloadTasks.
     */
    private void sortByPriority(List tasks) {
        Collections.sort(tasks, new Comparator<DownloadInstallInfo>() {

            private int priorityOf(DownloadInstallInfo task) {
                // Score = 1000 if auto-update, plus 2 for split status -13 or -9, 1 for -3, 3 for
                // -1, 20 for any other status. Example: a manual task in -3 scores 1 and runs
                // before a manual task in -1 (3), and both run before an auto-update task in -3
                // (1001).
                int p = 0;
                if (task.isAutoUpdate()) {
                    p += 1000;
                }
                switch (task.getSplitStatus()) {
                    case -13:
                    case -9:
                        p += 2;
                        break;

                    case -3:
                        p++;
                        break;

                    case -1:
                        p += 3;
                        break;

                    default:
                        p += 20;
                }
                return p;
            }

            // smaller priority value comes first
            @Override
            public int compare(DownloadInstallInfo lhs, DownloadInstallInfo rhs) {
                // Scores range from 1 to 1020, so the subtraction cannot overflow.
                return priorityOf(lhs) - priorityOf(rhs);
            }
        });
    }

    /**
     * Returns true only when the app is already installed at a version at least as new in the user
     * that is checked, after creating a pending record for it; otherwise returns false and the
     * caller goes on with a normal download. With no target user (or a target equal to the current
     * user), a secondary user checks the system user, while the system user checks the owner user,
     * or nothing when the owner id is 0 or less. With a different target user, the current user id
     * is checked.
     */
    private boolean installForTargetUser(AppInfo appInfo, RefInfo refInfo) {
        int currentUserId = UserIdHelper.getOwnerUserId();
        int targetUserId = refInfo.getControlParamAsInt("marketClientControlParam_targetUserId", -1);
        int userId = ApplicationCompat.getUserId();
        if (targetUserId < 0 || targetUserId == userId) {
            if (userId != UserIdHelper.SYSTEM_USER_ID) {
                currentUserId = UserIdHelper.SYSTEM_USER_ID;
            } else if (currentUserId <= 0) {
                currentUserId = -1;
            }
            userId = currentUserId;
        }
        if (userId >= 0) {
            // skip download when the app is already installed in the other user
            PackageInfo info = MarketPackageManager.forUser(userId).getPackageInfo(appInfo.packageName, 0);
            if (info == null || info.versionCode < appInfo.versionCode) {
                return false;
            }
            // The result code is read from the target user's manager, not the checked user's: -1
            // is treated as a successful install and routed to onInstallComplete, and any other
            // code is stored as the task error and handled as a failure by restartTask.
            DownloadInstallTracker.reportInstallStart(appInfo, refInfo);
            DownloadInstallInfo task = DownloadInstallInfoFactory.getInstance().createPendingInfo(appInfo, refInfo);
            // Posts progress state 6 for the package before the install result is read.
            ProgressManager.getInstance().postProgressUpdate(task.packageName, 6);
            int installResult = MarketPackageManager.forUser(targetUserId).getInstallResult(appInfo.packageName);
            task.setErrorCode(installResult);
            if (installResult == -1) {
                onInstallComplete(task);
            } else {
                restartTask(task);
            }
            ImageUtils.preloadIcon(appInfo);
            return true;
        }
        return false;
    }

    // return true if do open deeplink
    public static boolean openDeeplink(Context context, String pkgName, String deeplink) {
        // Returns false when the deeplink is empty, cannot be parsed into an intent, or its
        // activity fails to start; true only after startActivity returns normally.
        if (TextUtils.isEmpty(deeplink)) {
            return false;
        }
        LogUtils.info(TAG, "Need open target app page, url <" + deeplink + ">");
        Intent intent = AppUtils.parseIntentUri(deeplink);
        if (intent == null) {
            LogUtils.info(TAG, "Fail parse url to intent.");
            return false;
        }
        // Clearing component and selector drops any explicit target the parsed URI carried, so the
        // intent is resolved only through its action, data and the BROWSABLE category.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent = PkgUtils.resolveBrowserIntent(intent);
        // setFlags replaces all flags present after resolveBrowserIntent with NEW_TASK alone;
        // NEW_TASK is needed because this context may be the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The active ref is saved before the launch, so it is recorded even if startActivity then
        // throws.
        AppActiveStatService.saveActiveRef(pkgName, new RefInfo("deeplinkAfterInstall", 0L));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.warning(TAG, "Unable open a page for deeplink <" + deeplink + '>');
            return false;
        }
        return true;
    }

    /**
     * Snapshots the finished task into a temporary InstallRecord keyed by package name, stamped
     * with the current time. onInstallComplete calls it after removeTaskForce, which reads only
     * fields of the task object itself.
     */
    private void cacheInstallRecord(DownloadInstallInfo task) {
        InstallRecord installRecord = InstallRecord.getTemp(task.packageName);
        installRecord.setAppId(task.appId)
                .setDisplayName(task.displayName)
                .setVersionCode(task.versionCode)
                .setVersionName(task.versionName)
                .setRefInfo(task.getRefInfo())
                .setInstallTime(System.currentTimeMillis())
                .setInstallSession(task.installSession)
                .cache();
    }

    private void trackReferrer(DownloadInstallInfo task) {
        // When the ref carries no install_referrer, a fixed utm_source/utm_medium string is stored
        // instead. Each timestamp extra defaults to 0 when absent.
        String installReferrer = task.getRefInfo().getExtraParam("install_referrer");
        if (installReferrer == null) {
            installReferrer =
                    "utm_source=" + "xiaomi-getapps" + "&utm_medium=" + "null";
        }
        ReferInfo referInfo = new ReferInfo(task.packageName);
        referInfo.setInstallReferrer(installReferrer);
        referInfo.setReferrerClickTimestampSeconds(task.getRefInfo().getExtraParamAsLong("referrer_click_timestamp_seconds", 0));
        referInfo.setReferrerClickTimestampServerSeconds(task.getRefInfo().getExtraParamAsLong("referrer_click_timestamp_server_seconds", 0));
        referInfo.setInstallBeginTimestampSeconds(task.getRefInfo().getExtraParamAsLong("install_begin_timestamp_seconds", 0));
        referInfo.setInstallBeginTimestampServerSeconds(task.getRefInfo().getExtraParamAsLong("install_begin_timestamp_server_seconds", 0));
        referInfo.setInstallVersion(String.valueOf(task.versionCode));
        // The referrer row is inserted before it is tracked, and the tracked values come from that
        // same object.
        ReferInfo.Companion.insert(referInfo);
        TrackUtils.trackReferrerInfo(referInfo.getPackageName(),referInfo, 0);
    }

    /**
     * App type 0 is scheduled directly. Types 1 to 3 first resolve the deepest installable
     * dependency; any other type is ignored. If that root is a different app, the pair is recorded
     * with putDependency, and the root is either offered to the user in a dialog (user request not
     * coming from the local auto-update-all ref) or scheduled by recursion on the root, which then
     * finds itself as its own root and is scheduled.
     */
    private void scheduleWithDependencies(AppInfo appInfo, RefInfo refInfo, boolean byUser) {
        switch (appInfo.appType) {
            case 0:
                scheduleInstallTask(appInfo, refInfo);
                break;
            case 1:
            case 2:
            case 3:
                AppInfo dependencies = getRootDependency(appInfo);
                if (dependencies != null && !TextUtils.equals(dependencies.appId, appInfo.appId)) {
                    DownloadInstallInfo.putDependency(dependencies.appId, appInfo.appId);
                    updateRebootRecord(byUser, dependencies.appId);
                    if (byUser && !isLocalAutoUpdateAll(refInfo)) {
                        InstallChecker.showDependencyDialog(context, dependencies, refInfo, appInfo.displayName, getDependencyNames(appInfo));
                    } else {
                        scheduleWithDependencies(dependencies, refInfo, byUser);
                    }
                } else {
                    updateRebootRecord(byUser, appInfo.appId);
                    scheduleInstallTask(appInfo, refInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false without opening anything when auto-update is available. Otherwise it starts
     * the package-installed intent and returns true if the start did not throw; onInstallComplete
     * then skips its own install notification and mini card.
     */
    private boolean openPermissionSetupPage(String pkgName) {
        if (SettingsUtils.isAutoUpdateAvailable()) {
            return false;
        }

        try {
            Intent installIntent = AppUtils.createPackageInstalledIntent(pkgName);
            context.startActivity(installIntent);
        } catch (Exception e) {
            LogUtils.errorMessage(TAG, "show permission setup page failed.");
            return false;
        }

        return true;
    }

    /**
     * With a retry pending the task stays stored in the failed state for RetryService to pick up;
     * without one it goes through finishFailedTask, which may remove it.
     */
    private void handleDownloadRetry(DownloadInstallInfo task, boolean needRetry) {
        if (needRetry) {
            markDownloadFailed(task);
            return;
        }

        finishFailedTask(task, false);
    }

    /**
     * Null is a no-op. Sets split state -11 and drops desktop progress. Downloaded data of the
     * current split is cleaned only when that split is not itself waiting for a retry.
     */
    private void markDownloadFailed(DownloadInstallInfo task) {
        if (task == null) return;
        task.setSplitState(-11);
        if (!TextUtils.isEmpty(task.appId)) {
            DesktopProgressProvider.getInstance().removeDesktopProgressInfo(task.appId);
        }

        DownloadSplitInfo splitInfo = task.getCurrentSplit();
        if (splitInfo != null && !splitInfo.isRetryPending()) {
            splitInfo.cleanupDownload();
        }
    }

    // error should be set before this method
    private void finishFailedTask(DownloadInstallInfo task, boolean force) {
        // The stored record is removed when forced, for an auto-update that does not need a manual
        // install, for error codes 3, 32 or 33, or when the installed version already reaches the
        // task version. It is also removed when no retry is enabled and the remote flag
        // removeInfoWhenRetryDone is true, which is its default.
        if (task == null) return;

        LocalAppInfo localAppInfo = LocalAppManager.getInstance().getLocalApp(task.packageName);
        boolean removeStatus = force || (task.isAutoUpdate() && !task.needsManualInstall())
                || task.getErrorCodeValue() == 3 || task.getErrorCodeValue() == 32 ||
                task.getErrorCodeValue() == 33 || (localAppInfo != null && localAppInfo.versionCode >= task.versionCode);
        if (!removeStatus && !task.getRetryPolicy().isEnabled()
                && FirebaseConfig.getPrimitiveValue("removeInfoWhenRetryDone", Boolean.TRUE).booleanValue()) {
            removeStatus = true;
        }

        // A task that is kept stays visible in failed split state -11.
        if (!removeStatus) {
            task.setSplitState(-11);
        }
        boolean cleanupData;
        if (force) {
            // A forced finish keeps downloaded data unless auto-update is supported, a split is
            // paused or the download is hidden. A normal finish clears data whenever the record is
            // removed or the task does not need a manual install, so data for a pending manual
            // install survives.
            cleanupData = SettingsUtils.isAutoUpdateSupported() || task.hasPausedSplit() || task.isHideDownload();
        } else {
            cleanupData = removeStatus || !task.needsManualInstall();
        }

        this.cleanupTask(task, removeStatus, cleanupData);
    }

    private void removeTaskForce(DownloadInstallInfo task) {
        this.finishFailedTask(task, true);
    }

    /**
     * Runs on the executor. It stops early if a dependency is already downloading or if the app
     * was handled for another user. Otherwise it reuses the stored task when it is current and its
     * paths are valid, or replaces it with a fresh one, and then submits it.
     */
    private void scheduleInstallTask(AppInfo appInfo, RefInfo refInfo) {
        if (InstallChecker.hasDownloadingDependency(appInfo)) {
            DownloadInstallTracker.reportStatus("check_fail", 54, appInfo, refInfo);
            DownloadLog.logErrorFormat(TAG, "task with packageName=%s already exists, no need reSchedule", appInfo.packageName);
            return;
        }
        if (installForTargetUser(appInfo, refInfo)) {
            return;
        }
        DownloadInstallInfo task = DownloadInstallInfo.getInfo(appInfo.packageName);
        // A stored task that is at least as new as the requested version and has a retry enabled
        // is not resubmitted here: its retry policy is cleared and the method returns.
        if (task != null && task.versionCode >= appInfo.versionCode ? task.getRetryPolicy().isEnabled() : false) {
            task.getRetryPolicy().clear();
            return;
        }
        // A missing, older or broken-path task is first finished as failed, which may remove its
        // stored record, and is then replaced by a newly created one.
        if (task == null || task.versionCode < appInfo.versionCode || !task.isAllPathsValid()) {
            if (task != null) {
                finishFailedTask(task, false);
            }
            task = DownloadInstallInfoFactory.getInstance().createInstallInfo(appInfo, refInfo);
        } else if (task.canInstall()) {
            // An existing task that can install keeps its record, merges the new ref's control
            // params and is moved to split state -9.
            task.getRefInfo().addControlParamFromRef(refInfo);
            task.setSplitState(-9);
        }

        // In the mini-card process the task goes in as a priority task; in other processes it goes
        // in as a normal install task.
        if (ProcessUtils2.isMiniCardProcess()) {
            TaskManager.getInstance().submitPriorityTask(task);
        } else {
            TaskManager.getInstance().submitInstallTask(task);
        }

        // Only tasks with none of the three auto flags count as manual, for the time shown by
        // dump.
        if (!task.isAutoDownload() && !task.isAutoUpdate() && !task.isAutoDownloadApps()) {
            lastManualDownloadTime.set(System.currentTimeMillis());
        }
    }

    /**
     * Runs at most once per process; callers are checkTaskUpToDate on the executor and
     * ensureReloadTasks on the calling thread. The mini-card process marks itself reloaded without
     * touching stored tasks. Local apps should already be loaded, since update checks below
     * compare against installed versions.
     */
    private void reloadTasks() {
        if (reloaded) {
            return;
        }

        if (ProcessUtils2.isMiniCardProcess()) {
            reloaded = true;
            return;
        }

        ArrayList<DownloadInstallInfo> tasks = DownloadInstallInfo.getAllInfos();
        ProgressManager.getInstance().initProgress();
        sortByPriority(tasks);
        boolean hasRetryTask = false;
        for (DownloadInstallInfo task : tasks) {
            // Tasks waiting for a manual install are left untouched: no pause-state update and no
            // resubmission.
            if (task.needsManualInstall()) {
                continue;
            }

            if (task.getSplitStatus() == -4) {
                task.keepAliveIfNeeded();
            }

            // An update whose installed version is no longer older than the task is failed with
            // error 3 through restartTask and not resumed.
            if (task.isUpdate && !LocalAppManager.getInstance().isOlderThan(
                    task.packageName, task.versionCode)) {
                DownloadLog.logInfoFormat(TAG, "reload app %s can no longer be updated", task.getLogTag());
                task.setErrorCode(3);
                this.restartTask(task);
                continue;
            }

            DownloadLog.logWarnFormat(TAG, "reload app %s with state=%d", task.getLogTag(), task.getSplitStatus());

            // Battery-paused tasks are unpaused when auto-update is currently allowed; every other
            // task recomputes its pause state from current conditions.
            if (task.isPausedForBattery() && AppUtils.isAutoUpdateAllowed()) {
                task.setPauseState(0);
            } else {
                task.updatePauseState();
            }

            // resume task according to state
            switch (task.getSplitStatus()) {
                case -13:
                case -9:
                case -4:
                case -3:
                    TaskManager.getInstance().submitPriorityTask(task);
                    break;

                case -15:
                case -11:
                    // Failed tasks whose package is this app's own package are left as they are.
                    if (MarketApp.isDiscoverPackage(task.packageName)) {
                        continue;
                    }
                    if (task.isPausedFlag() && task.canInstall()) {
                        task.setSplitState(-9);
                        TaskManager.getInstance().submitPriorityTask(task);
                    } else {
                        // retry failed task
                        int retryType = task.getRetryPolicy().getLatestVersion();
                        boolean needRetry = task.getRetryPolicy().isEnabled();
                        hasRetryTask |= needRetry;
                        handleDownloadRetry(task, needRetry);
                        if (needRetry) {
                            DownloadLog.logErrorFormat(TAG, "reload download failed app %s with retryType=%d",
                                    task.getLogTag(), retryType);
                        } else {
                            DownloadLog.logErrorFormat(TAG, "reload download failed app %s with no retry",
                                    task.getLogTag());
                        }
                    }
                    break;

                case -1:
                    TaskManager.getInstance().submitInstallTask(task);
                    break;

                default:
                    DownloadLog.logInfoFormat(TAG, "reload app %s with unknown state=%d",
                            task.getLogTag(), task.getSplitStatus());
                    // Any split status not listed above is treated as error 3 and failed through
                    // restartTask.
                    task.setErrorCode(3);
                    this.restartTask(task);
                    break;
            }
        }
        // One retry schedule covers every retrying task found in this pass.
        if (hasRetryTask) {
            RetryService.scheduleWithConfigInterval();
        }
        // The flag is set and waiters are woken under the same lock that awaitReload checks it
        // under, so a waiter cannot miss the wake-up.
        synchronized (reloadLock) {
            reloaded = true;
            reloadLock.notifyAll();
        }

        // Progress messages are scheduled only when at least one stored task was found.
        if (!tasks.isEmpty()) {
            ProgressManager.getInstance().scheduleProgressMessages();
        }
    }

    /**
     * Follows, for each level, the first listed dependency that can be installed or updated, and
     * recurses into it. Returns the app itself when it has no such dependency and null for app
     * types outside 1 to 3. Example: A lists [B, C], B cannot install, C can and lists nothing, so
     * the result is C.
     */
    private AppInfo getRootDependency(AppInfo appInfo) {
        switch (appInfo.appType) {
            case 1:
            case 2:
            case 3: {
                List<String> appIds = appInfo.dependencies;
                if (appIds == null || appIds.isEmpty()) {
                    return appInfo;
                } else {
                    for (String appId : appIds) {
                        AppInfo subInfo = AppInfo.get(appId);
                        if (subInfo != null && subInfo.canInstallOrUpdate()) {
                            return getRootDependency(subInfo);
                        }
                    }
                    return appInfo;
                }
            }
            default:
                return null;
        }
    }

    /**
     * Joins the display names of the direct dependencies that can be installed or updated,
     * separated by ", ", e.g. "B, C". Returns an empty string when there are none or when the type
     * is outside 1 to 3.
     */
    private String getDependencyNames(AppInfo appInfo) {
        StringBuilder dependencyNames = new StringBuilder();
        switch (appInfo.appType) {
            case 1:
            case 2:
            case 3: {
                List<String> appIds = appInfo.dependencies;
                if (appIds != null && !appIds.isEmpty()) {
                    for (String appId : appIds) {
                        AppInfo subInfo = AppInfo.get(appId);
                        if (subInfo != null && subInfo.canInstallOrUpdate()) {
                            if (TextUtils.isEmpty(dependencyNames)) {
                                dependencyNames.append(subInfo.displayName);
                            } else {
                                dependencyNames.append(", ").append(subInfo.displayName);
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return dependencyNames.toString();
    }

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static DownloadInstallManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadInstallManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadInstallManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Pause and resume events reach every live listener, background listeners included.
     */
    public void notifyPause(String pkgName) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<TaskListener> listener = (WeakReference<TaskListener>) iterator.next();
                TaskListener taskListener = listener.get();
                if (taskListener == null) {
                    continue;
                }
                taskListener.onPause(pkgName);
            }
        }
    }

    public void notifyResume(String pkgName) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<TaskListener> listener = (WeakReference<TaskListener>) iterator.next();
                TaskListener taskListener = listener.get();
                if (taskListener == null) {
                    continue;
                }
                taskListener.onResume(pkgName);
            }
        }
    }

    /**
     * The silent argument is not read; background listeners hear of the failure only when
     * isAutoUpdate is true.
     */
    public void notifyTaskFail(String pkgName, int errorCode, boolean isAutoUpdate, boolean silent) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<TaskListener> listener = (WeakReference<TaskListener>) iterator.next();
                TaskListener taskListener = listener.get();
                if (taskListener == null || (!isAutoUpdate && taskListener instanceof BackgroundTaskListener)) {
                    continue;
                }
                taskListener.onTaskFail(pkgName, errorCode);
            }
        }
    }

    /**
     * Background listeners are skipped unless the task is an auto-update.
     */
    public void notifyTaskStart(DownloadInstallInfo task) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<TaskListener> listener = (WeakReference<TaskListener>) iterator.next();
                TaskListener taskListener = listener.get();
                if (taskListener == null || (!task.isAutoUpdate() && taskListener instanceof BackgroundTaskListener)) {
                    continue;
                }
                task.isAutoDownloadApps();
                taskListener.onTaskStart(task.packageName);
            }
        }
    }

    /**
     * Non-forced failure: split state -11 with no keep-alive release.
     */
    public void restartTask(DownloadInstallInfo task) {
        updateTaskState(task, false);
    }

    /**
     * The caller must set the error code first, since every step after the state change reads it.
     * A forced call sets split state -15 and releases the keep-alive; a normal call sets -11.
     * Listeners are notified of the failure last, after progress has been removed.
     */
    public void updateTaskState(DownloadInstallInfo task, boolean force) {
        if (force) {
            task.setSplitState(-15);
            InstallKeepAliveService.releaseKeepAlive(task);
        } else {
            task.setSplitState(-11);
        }

        boolean hasRetryTask = task.getRetryPolicy().isEnabled();
        // Dialogs and notifications appear only for visible, user-driven tasks without a pending
        // retry.
        if (!task.isAutoUpdate() && !task.isHideDownload() && !hasRetryTask && !task.isAutoDownloadApps()) {
            // handle failed status without retry
            handleFailedStatus(task);
        }

        int errorCode = task.getErrorCodeValue();
        boolean needsManualInstall = isInstallPending(errorCode);
        boolean isErrorState = isFailedState(errorCode);
        // Code 19 pauses the task; codes 7, 9, 11 and 37 flag it for manual install. Either way
        // the task is not passed to the retry-or-finish step.
        if (needsManualInstall || isErrorState) {
            task.setPaused(needsManualInstall);
            task.setNeedInstallManually(isErrorState);
        } else {
            handleDownloadRetry(task, hasRetryTask);
        }

        if (hasRetryTask) {
            RetryService.scheduleWithConfigInterval();
        }

        // Only manual updates record errors 3 and 33 in UpdateFailRecord.
        if ((errorCode == 3 || errorCode == 33)
                && task.isUpdate && !task.isAutoUpdate()) {
            UpdateFailRecord.update(task.appId, errorCode);
        }

        DesktopProgressProvider.getInstance().removeDesktopProgressInfo(task.appId);
        ProgressManager.removeProgress(task.packageName);
        notifyTaskFail(task.packageName, errorCode, task.isAutoUpdate(), task.isAutoDownloadApps());
    }

    /**
     * Callbacks run on whichever thread calls the notify methods, under the listeners lock.
     * onPause and onResume default to no-ops, so listeners only need to implement start, success
     * and failure.
     */
    public interface TaskListener {
        void onTaskSuccess(String pkgName);

        void onTaskFail(String pkgName, int errorCode);

        void onTaskStart(String pkgName);

        default void onPause(String pkgName) {
        }

        default void onResume(String pkgName) {
        }
    }

    /**
     * Marker type: listeners of this type get start, success and failure events only for
     * auto-update tasks.
     */
    public static abstract class BackgroundTaskListener implements TaskListener {
    }

    public void notifyTaskStarted(DownloadInstallInfo task) {
        notifyTaskStart(task);
    }

    /**
     * The keep-alive and progress are released and success is tracked before the record is
     * removed; removeTaskForce always removes the stored record. At most one piece of follow-up UI
     * results: the permission page, or else the deeplink, or else the install notification or the
     * mini card.
     */
    public void onInstallComplete(DownloadInstallInfo task) {
        InstallKeepAliveService.releaseKeepAlive(task);
        ProgressManager.removeProgress(task.packageName);
        com.xiaomi.market.data.DownloadInstallTracker.track(task, 5, 0);

        removeTaskForce(task);

        AutoUpdateManager.getInstance().recordUpdateInstall(task);
        notifyTaskSuccess(task, task.isAutoUpdate(), task.isAutoDownloadApps());
        // Returns true when the package-installed page was opened, which suppresses the install
        // notification and mini card below.
        boolean needTurnOnPkgVerifier = openPermissionSetupPage(task.packageName);

        boolean gotoTargetApp = openDeeplink(context, task.packageName,
                task.getRefInfo().getControlParam("marketClientControlParam_deeplink_after_install"));

        // Clears any earlier failure notification tagged with this package name.
        NotificationUtils.cancelNotification(task.packageName);

        RefInfo refInfo = task.getRefInfo();
        String extInstallUIType = null;
        int installUISetting = 0;
        try {
            extInstallUIType = refInfo.getExtraParam("extInstallUIType");
            if (!TextUtils.isEmpty(extInstallUIType)) {
                // A non-numeric extInstallUIType throws here; it is logged and the setting stays
                // 0.
                installUISetting = Integer.valueOf(extInstallUIType);
            }
        } catch (Exception e) {
            LogUtils.errorMessage(TAG, e.getMessage());
        }
        boolean isNotificationUIType = installUISetting == 1;
        String pageTag = refInfo.getExtraParam("pageTag");
        // Called on every completion, even when the mini card is not shown afterwards.
        boolean isPageMonitored = MiniCardManager.INSTANCE.prepareForPackage(pageTag);

        cacheInstallRecord(task);
        if (!needTurnOnPkgVerifier && !gotoTargetApp) {
            if (isNotificationUIType) {
                NotificationDisplayer.INSTANCE.showInstallNotification(task);
            } else if (isPageMonitored && isAccountAbsent() && !task.isAutoDownloadApps()) {
                MiniCardManager.INSTANCE.handleDownloadInstall(context, task);
            }
        }

        trackReferrer(task);
    }

    public void reportInstallAborted(DownloadInstallInfo task) {
        com.xiaomi.market.data.DownloadInstallTracker.track(task, 10, 0);
    }

    /**
     * Runs on the executor so the pause is ordered after any queued scheduling for the same
     * package; listeners are notified after TaskManager has paused it.
     */
    public void pauseTask(final String pkgName) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance().pauseTask(pkgName);
                notifyPause(pkgName);
            }
        });
    }

    /**
     * Removes the record and its data, then reports error 26 to listeners, in that order on the
     * executor.
     */
    public void removeTaskAndNotify(final DownloadInstallInfo task) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                cleanupTask(task, true, true);
                notifyTaskFail(task.packageName, 26, task.isAutoUpdate(), task.isAutoDownloadApps());
            }
        });
    }

    public void removeListener(TaskListener listener) {
        if (listener == null) {
            return;
        }
        WeakReferenceUtils.removeWeakReference(listeners, listener);
    }

    public void resumeTask(final String pkgName) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance().resumeTask(pkgName);
                notifyResume(pkgName);
            }
        });
    }

    /**
     * Clears the auto-download control param before resuming, so the resumed task is no longer
     * marked as auto-download. Does nothing when no record exists for the package.
     */
    public void resumeAutoDownloadTask(final String pkgName) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                DownloadInstallInfoNew info = DownloadInstallInfo.getInfo(pkgName);
                if (info == null) {
                    return;
                }
                info.getRefInfo().addControlParam("marketClientControlParam_auto_download", Boolean.FALSE);
                TaskManager.getInstance().resumeTask(pkgName);
                notifyResume(pkgName);
            }
        });
    }

    /**
     * True only for apps with rebootFlag 1 whose id has not been recorded by a non-user
     * scheduling.
     */
    public boolean needsRebootInstall(AppInfo appInfo) {
        return appInfo.rebootFlag == 1
                && !rebootAppIds.contains(appInfo.appId);
    }

    public void addListener(TaskListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * A user request removes the id, so needsRebootInstall can return true again for that app; any
     * other request records it once.
     */
    public void updateRebootRecord(boolean byUser, String appId) {
        if (byUser) {
            rebootAppIds.remove(appId);
            return;
        }
        if (!rebootAppIds.contains(appId)) {
            rebootAppIds.add(appId);
        }
    }

    /**
     * A null refInfo fails at once on the caller's thread; all other work runs later on the
     * executor.
     */
    public void submitInstallTask(final AppInfo appInfo, final RefInfo refInfo, final boolean byUser) {
        if (refInfo == null) {
            throw new IllegalArgumentException("refInfo must not be null.");
        }

        executor.post(new Runnable() {
            @Override
            public void run() {
                scheduleWithDependencies(appInfo, refInfo, byUser);
            }
        });
    }

    /**
     * Unlike submitInstallTask this runs synchronously on the caller's thread. A missing app or
     * ref is reported with check code 62 and then thrown; an app whose dependency is already
     * downloading is reported with code 54 and skipped.
     */
    public void scheduleInstallByAppId(String appId, RefInfo refInfo, String senderPkgName) {
        AppInfo appInfo = AppInfo.get(appId);
        if (appInfo == null || refInfo == null) {
            DownloadInstallTracker.reportStatus("check_fail", 62, appInfo, refInfo);
            throw new IllegalArgumentException("Empty appInfo or refInfo");
        }
        if (InstallChecker.hasDownloadingDependency(appInfo)) {
            DownloadLog.logErrorFormat(TAG, "task with appId=%s already exists, no need reSchedule", appId);
            DownloadInstallTracker.reportStatus("check_fail", 54, appInfo, refInfo);
            return;
        }
        DownloadInstallInfo task = DownloadInstallInfoFactory.getInstance().createSplitInstallInfo(appInfo, refInfo, senderPkgName);
        TaskManager.getInstance().submitPriorityTask(task);
    }

    /**
     * Blocks until reloadTasks has finished; in the mini-card process it returns at once. An
     * interrupt is logged and the method returns even though reload has not finished.
     */
    public void awaitReload() {
        if (ProcessUtils2.isMiniCardProcess()) {
            reloaded = true;
        }

        if (!reloaded) {
            synchronized (reloadLock) {
                if (!reloaded) {
                    try {
                        reloadLock.wait();
                    } catch (InterruptedException e) {
                        LogUtils.errorMessage(TAG, "InterruptedException: " + e);
                    }
                }
            }
        }
    }

    public boolean installWithSender(AppInfo appInfo, RefInfo refInfo, String senderPkgName) {
        return installAppInternal(appInfo, refInfo, true, senderPkgName);
    }

    public boolean installApp(AppInfo appInfo, RefInfo refInfo, boolean byUser) {
        return installAppInternal(appInfo, refInfo, byUser, null);
    }

    /**
     * Returns false only when the app cannot be installed or updated for the target user,
     * defaulting to -1, reported with check code 61; otherwise true after queuing work. When a
     * dependency is already downloading, an existing record gets the new ref merged in and is
     * resumed, and a missing one is submitted. The sender package is added to the ref only in the
     * else branch.
     */
    public boolean installAppInternal(AppInfo appInfo, RefInfo refInfo, boolean byUser, String senderPkgName) {
        boolean canInstall = MarketPackageManager.forUser(refInfo.getControlParamAsInt(
                "marketClientControlParam_targetUserId", -1)).canInstallOrUpdate(appInfo);
        if (!canInstall) {
            DownloadInstallTracker.reportStatus("check_fail", 61, appInfo, refInfo);
            return false;
        }
        if (InstallChecker.hasDownloadingDependency(appInfo)) {
            DownloadInstallInfoNew dlInfo = DownloadInstallInfo.getInfo(appInfo.packageName);
            if (dlInfo == null) {
                submitInstallTask(appInfo, refInfo, byUser);
            } else {
                dlInfo.getRefInfo().addControlParamFromRef(refInfo);
                resumeTask(appInfo.packageName);
            }
        } else {
            if (!TextUtils.isEmpty(senderPkgName)) {
                refInfo.addExtraParam("senderPackageName", senderPkgName);
            }
            submitInstallTask(appInfo, refInfo, byUser);
        }
        return true;
    }

    /**
     * The cancel runs on the executor, after any work already queued.
     */
    public void failTask(final String pkgName, final int errorCode) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance().cancelTask(pkgName, errorCode);
            }
        });
    }

    public void dump(PrintWriter pw) {
        pw.println();

        long lastManualDownload = lastManualDownloadTime.get();
        // Prints the placeholder text when no manual task has been scheduled yet, otherwise the
        // date followed by the raw millis.
        pw.println("LastManualDownloadTime: " + (lastManualDownload == 0 ? "No manual install current Time." : new Date(lastManualDownload) + "  " + lastManualDownload));
    }

    /**
     * The auto-update permission is read on the executor when the job runs, not when the change is
     * reported.
     */
    public void onNetworkChanged() {
        executor.post(new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance().onNetworkChanged(AppUtils.isAutoUpdateAllowed());
            }
        });
    }

    /**
     * Runs on the caller's thread and cancels with error 11 only if a download for the package is
     * in progress.
     */
    public void failTaskIfAvailable(final String pkgName) {
        if (InstallChecker.isDownloadInProgress(pkgName)) {
            TaskManager.getInstance().cancelTask(pkgName, 11);
        }
    }

    public void checkTaskUpToDate(final String pkgName) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                // Reload first so the record for pkgName exists in memory before it is looked up.
                reloadTasks();
                DownloadInstallInfo task = DownloadInstallInfo.getInfo(pkgName);
                // A package from a trusted installer is reported to the observer as installed with
                // code 1. Otherwise an installed version that is not older than the task cancels
                // the task with error 3.
                if (PackageManagerCompat.isTrustedInstaller(pkgName)) {
                    DesktopProgressProvider.getInstance().clearDesktopProgress(pkgName);
                    if (task != null) {
                        PackageInstallObserver.getObserver(task, false).packageInstalled(task.packageName, 1);
                    }
                } else if (task != null && !LocalAppManager.getInstance().isOlderThan(pkgName,
                        task.versionCode)) {
                    LogUtils.Logger.error(TAG, "app " + pkgName + " can no longer be updated, cancel task");
                    TaskManager.getInstance().cancelTask(pkgName, 3);
                }
            }
        });
    }

    /**
     * Removing before posting means repeated calls keep one pending check, due 300 * 1000 ms = 5
     * minutes after the latest call.
     */
    public void scheduleReloadCheck() {
        executor.removeCallbacks(restartDelayedRunnable);
        executor.postDelayed(restartDelayedRunnable, 300 * 1000);
    }

    public void cancelReloadCheck() {
        executor.removeCallbacks(restartDelayedRunnable);
    }

    /**
     * Installed apps are loaded synchronously first, because reloadTasks compares task versions
     * against installed versions. Runs on the calling thread and is wrapped in a trace section.
     */
    public void ensureReloadTasks() {
        LocalAppManager.getInstance().loadLocalAppsSync();
        Trace.beginSection("DownloadInstallManager.ensureReloadDownloadInstallTasks");
        reloadTasks();
        Trace.endSection();
    }

    /**
     * Matches the exact ref string; scheduleWithDependencies uses it to skip the dependency
     * dialog.
     */
    public boolean isLocalAutoUpdateAll(RefInfo refInfo) {
        return TextUtils.equals(refInfo.getRef(), "localAutoUpdateAll");
    }
}
