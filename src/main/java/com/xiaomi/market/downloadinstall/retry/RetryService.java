/*
 * A persisted job, scheduled with id 20000 on any network, scans every DownloadInstallInfo for an
 * enabled retry policy and, when the network is up, calls clear() on those policies in priority
 * order. Each run ends by finishing the job and scheduling the next one after ClientConfig's
 * autoRetryInterval; a run that finds no enabled policy cancels the job instead. Scheduling
 * happens after a 2000 ms delay and builds nothing while a job with that id is already pending, so
 * repeated requests do not stack jobs.
 */
package com.xiaomi.market.downloadinstall.retry;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;

import app.AppGlobals;
import app.compat2.ConnectivityCompat;
import app.compat2.JobSchedulerCompat;

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ThreadUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TargetApi(21)
public class RetryService extends JobService {
    private static final String TAG = "RetryService";
    private static final int POST_DELAY_INTERVAL = 2000;

    /**
     * Orders higher getLatestVersion() values first, then earlier taskStartTime first. Example:
     * versions 3 and 1 put the 3 first; two entries both at 2 with start times 100 and 50 put the
     * 50 first.
     */
    private static final Comparator retryOrderComparator = new Comparator<DownloadInstallInfo>() {

        public int compareByRetryPolicy(DownloadInstallInfo info1, DownloadInstallInfo info2) {
            if (info1.getRetryPolicy().getLatestVersion() > info2.getRetryPolicy().getLatestVersion()) {
                return -1;
            }
            if (info1.getRetryPolicy().getLatestVersion() < info2.getRetryPolicy().getLatestVersion()) {
                return 1;
            }
            if (info1.taskStartTime < info2.taskStartTime) {
                return -1;
            }
            if (info1.taskStartTime > info2.taskStartTime) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(DownloadInstallInfo info1, DownloadInstallInfo info2) {
            return compareByRetryPolicy(info1, info2);
        }
    };

    /**
     * Returns whatever JobSchedulerCompat.cancelJob reports for id 20000.
     */
    public static boolean cancelRetryJob() {
        LogUtils.TaggedLogger.info(TAG, "cancelJob");
        return JobSchedulerCompat.cancelJob(20000);
    }

    /**
     * Passing false tells the scheduler not to apply its own retry; the next run comes from the
     * job scheduled afterwards with the configured interval.
     */
    private void finishJob(JobParameters jobParams) {
        jobFinished(jobParams, false);
        scheduleWithConfigInterval();
    }

    /**
     * The scan runs off the main thread; because onStartJob returned true, the job stays active
     * until finishJob calls jobFinished.
     */
    private void runRetry(JobParameters jobParams) {
        ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                boolean needRetry = false;
                ArrayList<DownloadInstallInfo> retryInfo = CollectionUtils
                        .newArrayListOf();
                ArrayList<DownloadInstallInfo> infosSnapshot = DownloadInstallInfo.getAllInfos();
                for (DownloadInstallInfo info : infosSnapshot) {
                    if (!info.getRetryPolicy().isEnabled()) {
                        continue;
                    }
                    // Set for any enabled policy, even one held back below, so wifi-only entries
                    // skipped in compatibility mode still keep the job alive.
                    needRetry = true;
                    if (info.isWifiOnlyDownload() && AppFlags.isCompatibilityMode()) {
                        LogUtils.TaggedLogger.info(TAG, "retry download not in wifi: " + info);
                    } else {
                        retryInfo.add(info);
                    }
                }

                // With no enabled policy at all, the pending job is cancelled and nothing is
                // rescheduled.
                if (!needRetry) {
                    cancelRetryJob();
                    return;
                }

                // Offline runs leave every policy untouched and wait for the next scheduled run.
                if (!ConnectivityCompat.isNetworkConnected()) {
                    LogUtils.TaggedLogger.info(TAG, "network not connected");
                    finishJob(jobParams);
                    return;
                }

                Collections.sort(retryInfo, retryOrderComparator);
                for (DownloadInstallInfo info : retryInfo) {
                    LogUtils.TaggedLogger
                            .info(TAG, "retry App : " + info.displayName + ", error = "
                                    + info.getErrorCodeValue() + ", retryType = " +
                                    info.getRetryPolicy().getLatestVersion());
                    info.getRetryPolicy().clear();
                }

                finishJob(jobParams);
            }
        });
    }

    public static void scheduleWithConfigInterval() {
        scheduleRetryJob(ClientConfig.get().autoRetryInterval);
    }

    /**
     * Persisted jobs survive a reboot; the minimum latency is the delay before the job may start,
     * logged here as an absolute time.
     */
    private static void buildAndScheduleJob(int jobId, int requiredNetworkType, long minimumLatency) {
        ComponentName componentName = new ComponentName(AppGlobals.getApplication(),
                RetryService.class);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
        builder.setRequiredNetworkType(requiredNetworkType)
                .setMinimumLatency(minimumLatency)
                .setPersisted(true);
        LogUtils.TaggedLogger.infof(TAG, "retry job set in id %d -> %s", jobId,
                StringUtils.formatDefaultDateTime(System.currentTimeMillis() + minimumLatency));
        JobSchedulerCompat.scheduleJob(builder.build());
    }

    /**
     * Schedule a auto-retry job after {@code retryInterval}
     */
    public static void scheduleRetryJob(long retryInterval) {
        ThreadUtils2.runAsyncDelayed(new Runnable() {
            @Override
            public void run() {
                boolean needRetryJob = true;
                // Only a pending job with id 20000 blocks scheduling; other pending jobs are
                // ignored.
                for (JobInfo job : (List<JobInfo>) JobSchedulerCompat.getPendingJobs()) {
                    if (job.getId() == 20000) {
                        needRetryJob = false;
                        break;
                    }
                }

                LogUtils.TaggedLogger.info(TAG, "schedule, needRetryJob: " + needRetryJob);
                if (needRetryJob) {
                    buildAndScheduleJob(20000,
                            JobInfo.NETWORK_TYPE_ANY, retryInterval);
                }

            }
        }, POST_DELAY_INTERVAL);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        LogUtils.TaggedLogger.info(TAG, "onStartJob");
        runRetry(jobParameters);
        // Returning true keeps the job running while runRetry works on its background thread.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LogUtils.TaggedLogger.info(TAG, "onStopJob");
        // Returning false asks the scheduler not to reschedule a job stopped early; the next run
        // then depends on a later schedule call.
        return false;
    }

    @Override
    public void onTimeout(int startId, int flags) {
        super.onTimeout(startId, flags);
        LogUtils.debug(TAG, "dataSync foreground service timeout reached");
        stopSelf();
    }
}
