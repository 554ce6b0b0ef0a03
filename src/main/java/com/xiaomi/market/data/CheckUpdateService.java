/*
 * Runs one update check per start request as a foreground service. If the app's own update path is
 * disabled, the request goes to AppFlags.startUpdateService instead. When a permission notice is
 * needed, the intent is held in pendingIntent, and the agreement callback registered in onCreate
 * starts the check once the user agrees. Checks run on the executor: checkUpdate decides by source
 * type whether a check is allowed, retries when there is no network, then queries all updates and
 * either starts auto update or notifies. The service stops itself whenever a check ends without
 * posting a retry.
 */
package com.xiaomi.market.data;

import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.service.AutoUpdateScheduler;
import com.xiaomi.market.service.ForegroundService;
import com.xiaomi.market.track.UpdateTrackReasons;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ServiceUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ThreadPools;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.UserAgreementUtils;
import app.autoupdate.AutoUpdateScheduler2;
import app.compat2.ConnectivityCompat;
import app.notification.NotificationHelper;
import app.updatetrack.UpdateTracker;

import java.util.concurrent.Executor;

public class CheckUpdateService extends ForegroundService {
    private static final String TAG = "CheckUpdateService";

    /**
     * Retry window state: lastRetryTime marks where the current window starts (elapsedRealtime),
     * retryCount counts the retries posted in it, and retryIntent is the intent to run again; a
     * null retryIntent means no retry is active.
     */
    private long lastRetryTime = 0;
    private int retryCount = 0;
    private Intent retryIntent = null;
    private Executor executor = ThreadPools.createBoundedExecutor(1, 100, 5, "CheckAppUpdate");
    private Intent pendingIntent;
    private boolean needsPermission = false;
    private UserAgreementUtils.AgreementCallback foregroundCallback;
    /**
     * Posted 10 s after a failed check. It does nothing once resetRetry has cleared retryIntent,
     * so a later successful check disarms a retry that is already queued.
     */
    private Runnable  retryRunnable= new Runnable() {
        @Override
        public void run() {
            if (retryIntent != null) {
                LogUtils.info(TAG, "[Update] retry " + retryCount);
                startCheck(retryIntent);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerCallback();
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Read again on every start, so a start after consent skips the notice.
        needsPermission = DeviceInfo.shouldShowPermissionNotice();
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        boolean mipicksAutoUpdatePrefered = DiscoverUpdateManager.isDiscoverUpdateEnabled();
        String updateSource = intent.getStringExtra("updateSource");
        if (!mipicksAutoUpdatePrefered) {
            UpdateTracker.INSTANCE.trackNormalConditionFail(UpdateTrackReasons.Companion.getMipicksPreferredKey());
            AppFlags.startUpdateService(this,updateSource);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Kept so that onAgreed can start the check after consent; a later start replaces it.
        pendingIntent = intent;
        if (needsPermission) {
            // Stays in the foreground showing the notice and waits: the check starts from
            // onAgreed, and onCanceled stops the service.
            ServiceUtils.startForegroundWithNotification(this, 17, NotificationHelper.createNotification("permission_notice"));
        } else {
            startCheck(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadUtils2.removeCallbacks(retryRunnable);
        unregisterCallback();
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        LogUtils.debug(TAG, "dataSync foreground service timeout reached");
        stopSelf();
    }

    private void registerCallback(){
        foregroundCallback = new UserAgreementUtils.AgreementCallback() {
            @Override
            public void onAgreed() {
                // Clears the notice shown in onStartCommand under the same id.
                NotificationHelper.cancelNotification(17);
                needsPermission = false;
                if (pendingIntent == null) {
                    stopSelf();
                } else {
                    startCheck(pendingIntent);
                }
            }

            @Override
            public void onCanceled() {
                stopSelf();
            }
        };
        UserAgreementUtils.addCallback(foregroundCallback);
    }

    private void unregisterCallback() {
        // Failures while removing are only printed, so onDestroy still finishes.
        try {
            UserAgreementUtils.removeCallback(foregroundCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetRetry() {
        retryIntent = null;
        lastRetryTime = SystemClock.elapsedRealtime();
        retryCount = 0;
    }

    /**
     * Returns true when a retry is posted, which keeps the service alive; false makes startCheck
     * stop it. The first failure opens a 30 s window, and each failure after that posts one more
     * retry 10 s out. For example, failures at 0, 10 and 20 s give counts 1, 2 and 3. A fourth
     * retry is posted only if no more than 30 s have passed, and the next failure always gives up.
     */
    private boolean retry(Intent intent) {
        if (retryIntent == null) {
            resetRetry();
        }
        retryIntent = intent;
        if (retryCount > 3 || SystemClock.elapsedRealtime() - lastRetryTime > 30000L) {
            // retry too often, give up
            resetRetry();
            return false;
        } else {
            retryCount++;
            MarketApp.postDelayedTask(retryRunnable,10000L);
            return true;
        }
    }

    private void startCheck(final Intent intent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // checkUpdate returns true only when a retry was posted; every other outcome stops
                // the service.
                if (!checkUpdate(intent)) {
                    stopSelf();
                }
            }
        });
    }

    // if you want to retry the check later, return true
    private boolean checkUpdate(Intent intent) {
        // A new run replaces any retry still queued.
        MarketApp.getHandler().removeCallbacks(retryRunnable);
        String updateSource = intent.getStringExtra("updateSource");
        LogUtils.debug("updateRate", "exec check update, updateSource = " + updateSource);

        // Sources with no name are treated as a test source, both for tracking and for the
        // auto-update type test.
        if (StringUtils.isEmpty(updateSource)) {
            updateSource = "testCheckUpdate";
        }

        boolean isAutoUpdate = Constants.AutoUpdateTypes.isAutoUpdateType(updateSource);
        UpdateTracker instance = UpdateTracker.INSTANCE;
        instance.trackUpdateStart(updateSource, isAutoUpdate);
        LogUtils.TaggedLogger.debug(TAG, "[Update] app auto update start: " + updateSource);

        boolean force = intent.getBooleanExtra("force_check",false);
        // Schedules the next normal run before any early exit, so the schedule continues even when
        // the interval skips this check.
        if ("auto_normal".equals(updateSource)) {
            AutoUpdateScheduler2.getInstance().scheduleNormal();
        }
        long timePassedSinceLastCheck = System.currentTimeMillis() - AutoUpdateStatus.getInstance().getLastCheckTime();
        // The interval config is in hours: with 24, the threshold is 86,400,000 ms. A negative
        // gap, such as after the wall clock moved back, also allows a check, and so does
        // force_check.
        boolean fitIntervalForAutoUpdate = force | timePassedSinceLastCheck < 0 | timePassedSinceLastCheck > ClientConfig.get().autoUpdateCheckInterval * 3600000L;
        // Manual sources ignore the interval and check only when an update is pending or a
        // notification may be shown.
        boolean doCheckUpdate = isAutoUpdate ? fitIntervalForAutoUpdate :
                (PendingUpdateNotifier.hasPendingUpdate() || PendingUpdateNotifier.canShowNotification(true));
        if (!doCheckUpdate) {
            LogUtils.TaggedLogger.debug(TAG, "[Update] no need to check update by time");
            // Auto sources still start auto update, marked unFitInterval, even though no new query
            // is made.
            if (isAutoUpdate) {
                AutoUpdateManager.getInstance().startAutoUpdate(updateSource, "unFitInterval");
                instance.trackNormalConditionFail(UpdateTrackReasons.Companion.getIntervalLimitedKey());
            }
            return false;
        }
        boolean isConnected = ConnectivityCompat.isNetworkConnected();
        if (!isConnected) {
            LogUtils.errorMessage(TAG, "[Update] isConnected: " + isConnected);
            instance.trackNormalConditionFail(UpdateTrackReasons.Companion.getNetNotConnectKey());
            // try again in 10s, but no more than 3 times in 30s intervals
            return retry(intent);
        }
        // The network is up, so the retry window closes and any queued retryRunnable will find
        // retryIntent null.
        resetRetry();
        long startTime = SystemClock.elapsedRealtime();
        try {
            //start timeout guard
            KeepAliveService.acquireKeepAlive(TAG, 30000L);
            instance.trackUpdateRequest(updateSource, isAutoUpdate);
            LocalAppManager.getInstance().checkAllUpdates(true);
        } finally {
            KeepAliveService.releaseKeepAlive(TAG);
        }
        long usedTime = SystemClock.elapsedRealtime() - startTime;
        // Success is read from LocalAppManager after the call, not returned by it.
        boolean queryResult = LocalAppManager.getInstance().isUpdateQueried();
        LogUtils.TaggedLogger.verbose(TAG,"check update took " + usedTime + "ms, success: " + queryResult);
        instance.trackUpdateSuccess(updateSource,isAutoUpdate,queryResult);

        if (isAutoUpdate) {
            AutoUpdateManager.getInstance().startAutoUpdate(updateSource, "fitInterval");
            AutoUpdateScheduler.scheduleStartupJobs();
            PendingUpdateNotifier.showIfPending(null);
        } else {
            String pkgName = intent.getStringExtra("new_installed_package_name");
            PendingUpdateNotifier.notifyUpdate(updateSource, pkgName);
        }
        // A completed check always ends the service here.
        return false;
    }
}
