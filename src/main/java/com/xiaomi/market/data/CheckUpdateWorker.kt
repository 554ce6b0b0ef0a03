/*
 * Schedules and runs update checks. enqueueCheck filters on a background thread: it drops second
 * users, falls back to the update service when discover update is off, and waits for user
 * agreement when a permission notice is due, before queueing one unique worker. The worker uses
 * the update source and the elapsed time to decide whether to query all local app updates. It
 * retries while offline, then hands results to auto update or to pending-update notifications.
 */
package com.xiaomi.market.data

import android.content.Context
import android.os.SystemClock
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.AppGlobals
import app.autoupdate.AutoUpdateScheduler2
import app.compat2.ConnectivityCompat
import app.notification.NotificationHelper
import app.updatetrack.UpdateTracker
import com.xiaomi.market.model.ClientConfig
import com.xiaomi.market.service.AutoUpdateScheduler
import com.xiaomi.market.track.UpdateTrackReasons
import com.xiaomi.market.util.AppUtils
import com.xiaomi.market.util.Constants
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.SystemUpdateLog
import com.xiaomi.market.util.ThreadUtils2
import com.xiaomi.market.util.UserAgreementUtils
import java.util.concurrent.TimeUnit

class CheckUpdateWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    companion object {
        /**
         * Holds the agreement callback while a notice is outstanding. A non-null value blocks
         * further notices, and both callback outcomes clear it.
         */
        private var pendingCallback: UserAgreementUtils.AgreementCallback? = null

        @JvmStatic
        fun enqueueCheck(updateSource: String?, newInstalledPackageName: String?) {
            // The filtering runs on a background executor, so callers return before any decision
            // is made.
            ThreadUtils2.execute {
                if (AppUtils.isSecondUser()) {
                    return@execute
                }
                if (!DiscoverUpdateManager.isDiscoverUpdateEnabled()) {
                    UpdateTracker
                        .trackNormalConditionFail(UpdateTrackReasons.getMipicksPreferredKey())
                    AppUtils.startUpdateService(AppGlobals.getApplication(), updateSource)
                    return@execute
                }

                if (DeviceInfo.shouldShowPermissionNotice()) {
                    showPermissionNoticeAndCheck(updateSource, newInstalledPackageName)
                    return@execute
                }
                enqueueUnique(updateSource, newInstalledPackageName)
            }
        }

        private fun enqueueUnique(updateSource: String?, newInstalledPackageName: String?) {
            val inputData = Data.Builder()
                .putString("updateSource", updateSource)
                .putString("new_installed_package_name", newInstalledPackageName)
                .build()

            // Runs that return Result.retry back off linearly in steps of 10 seconds.
            val request = OneTimeWorkRequest.Builder(CheckUpdateWorker::class.java)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .setInputData(inputData)
                .build()

            // KEEP ignores a new request while work named "CheckUpdateWorker" is pending or
            // running, so the new request's input data is dropped.
            WorkManager.getInstance(AppGlobals.getApplication())
                .enqueueUniqueWork("CheckUpdateWorker", ExistingWorkPolicy.KEEP, request)
        }

        // Shows the permission notice and enqueues the check once the user agrees.
        private fun showPermissionNoticeAndCheck(
            updateSource: String?,
            newInstalledPackageName: String?
        ) {
            // Calls made while waiting are ignored, so only the first caller's source and package
            // name are enqueued after agreement.
            if (pendingCallback != null) return

            NotificationHelper.createNotification("permission_notice")

            pendingCallback = object : UserAgreementUtils.AgreementCallback {
                override fun onCanceled() {
                    UserAgreementUtils.removeCallback(this)
                    pendingCallback = null
                }

                override fun onAgreed() {
                    NotificationHelper.cancelNotification(17)
                    UserAgreementUtils.removeCallback(this)
                    pendingCallback = null
                    enqueueUnique(updateSource, newInstalledPackageName)
                }
            }
            UserAgreementUtils.addCallback(pendingCallback)
        }
    }

    private fun doCheckUpdate(): Result {
        // A missing or empty source becomes "testCheckUpdate", which also feeds the auto-update
        // type check below.
        val updateSource = inputData.getString("updateSource").let {
            if (it.isNullOrEmpty()) "testCheckUpdate" else it
        }
        SystemUpdateLog.debug("updateRate", "exec check update, updateSource = $updateSource")

        val isAutoUpdate = Constants.AutoUpdateTypes.isAutoUpdateType(updateSource)

        val tracker = UpdateTracker
        tracker.trackUpdateStart(updateSource, isAutoUpdate)
        SystemUpdateLog.TaggedLogger.debug("CheckUpdateWorker", "[Update] app auto update start: $updateSource")

        // enqueueUnique does not set force_check, so its requests read false here.
        val forceCheck = inputData.getBoolean("force_check", false)

        // The normal auto update schedule is renewed on every run with this source, even when the
        // check is then skipped.
        if ("auto_normal" == updateSource) {
            AutoUpdateScheduler2.getInstance().scheduleNormal()
        }

        // A negative interval means the clock went backwards, so check again.
        val sinceLastCheck = System.currentTimeMillis() -
                AutoUpdateStatus.getInstance().lastCheckTime
        // With an interval of 24, a run 25 hours after the last check gives 90,000,000 ms. That is
        // above 86,400,000, so checkByTime is true.
        val checkByTime = sinceLastCheck < 0L ||
                sinceLastCheck > ClientConfig.get().autoUpdateCheckInterval * 3600000L

        // Manual sources ignore the time window and check only when an update is pending or a
        // notification may be shown. Auto sources need force_check or an elapsed interval.
        val shouldCheck = if (!isAutoUpdate) {
            PendingUpdateNotifier.hasPendingUpdate() ||
                PendingUpdateNotifier.canShowNotification(true)
        } else {
            forceCheck || checkByTime
        }

        if (!shouldCheck) {
            SystemUpdateLog.TaggedLogger.debug("CheckUpdateWorker", "[Update] no need to check update by time")
            // Skipped auto runs still start auto update tagged unFitInterval and record the
            // interval-limited reason.
            if (isAutoUpdate) {
                AutoUpdateManager.getInstance().startAutoUpdate(updateSource, "unFitInterval")
                tracker.trackNormalConditionFail(
                    UpdateTrackReasons.getIntervalLimitedKey()
                )
            }
            return Result.success()
        }

        if (!ConnectivityCompat.isNetworkConnected()) {
            SystemUpdateLog.errorMessage("CheckUpdateWorker", "[Update] isConnected: false")
            tracker.trackNormalConditionFail(
                UpdateTrackReasons.getNetNotConnectKey()
            )
            // runAttemptCount starts at 0, so offline runs retry after attempts 0, 1 and 2 and
            // fail on the fourth run.
            return if (runAttemptCount >= 3) {
                SystemUpdateLog.debug("CheckUpdateWorker", "[Update] retry exhausted, count=$runAttemptCount")
                Result.failure()
            } else {
                Result.retry()
            }
        }

        val startTime = SystemClock.elapsedRealtime()
        tracker.trackUpdateRequest(updateSource, isAutoUpdate)
        // Success is read from isUpdateQueried after checkAllUpdates returns, and the logged time
        // covers only this query.
        LocalAppManager.getInstance().checkAllUpdates(true)
        val success = LocalAppManager.getInstance().isUpdateQueried
        SystemUpdateLog.TaggedLogger.verbose(
            "CheckUpdateWorker",
            "check update took ${SystemClock.elapsedRealtime() - startTime}ms, success: $success"
        )
        tracker.trackUpdateSuccess(updateSource, isAutoUpdate, success)

        // Auto sources start auto update and reschedule startup jobs. Other sources notify about
        // pending updates, passing the newly installed package if one was given.
        if (isAutoUpdate) {
            AutoUpdateManager.getInstance().startAutoUpdate(updateSource, "fitInterval")
            AutoUpdateScheduler.scheduleStartupJobs()
            PendingUpdateNotifier.showIfPending(null)
        } else {
            val installedPackage = inputData.getString("new_installed_package_name")
            PendingUpdateNotifier.notifyUpdate(updateSource, installedPackage)
        }

        return Result.success()
    }


    override fun doWork(): Result = doCheckUpdate()
}
