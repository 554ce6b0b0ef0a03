/*
 * Schedules update-check jobs with JobScheduler, one per entry of the client config's
 * manualUpdateCheckPlanList, and runs the check when such a job fires. Each plan gives an hour
 * window from count to total and a ratio; computeNextCheckTime picks a random minute inside that
 * window on the first day after a base time, then may add some days. scheduleManualUpdateJobs
 * cancels pending jobs before scheduling, so it serves first scheduling, reset and rescheduling
 * alike. When a job with id 100 to 199 starts, the whole set is rescheduled and CheckUpdateWorker
 * is asked to check, passing the job's source string.
 */
package com.xiaomi.market.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;

import com.xiaomi.market.data.CheckUpdateWorker;
import com.xiaomi.market.data.DiscoverUpdateManager;
import com.xiaomi.market.data.PendingUpdateNotifier;
import com.xiaomi.market.data.UsageCounts;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PermissionHelper;
import com.xiaomi.market.util.StringUtils;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import app.AppGlobals;

import app.compat2.JobSchedulerCompat;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ManualUpdateScheduler extends JobService {
    /**
     * Manual jobs use ids 150 to 199: the base plus one id per plan for at most 50 plans; plans
     * beyond that are not scheduled.
     */
    public static final int MANUAL_JOB_ID_BASE = 150;
    public static final int MANUAL_JOB_MAX_SIZE = 50;

    private static boolean isManualUpdateJobId(int jobId) {
        return (jobId >= MANUAL_JOB_ID_BASE && jobId < MANUAL_JOB_ID_BASE + MANUAL_JOB_MAX_SIZE);
    }

    /**
     * Cancels every pending job with id 100 through 199, a range that includes the 150 to 199
     * manual ids.
     */
    public static void cancelManualUpdateJobs() {
        List<JobInfo> pendingJobs = JobSchedulerCompat.getPendingJobs();
        for (JobInfo pendingJob : pendingJobs) {
            if (pendingJob.getId() >= 100 && pendingJob.getId() <= 199) {
                JobSchedulerCompat.cancelJob(pendingJob.getId());
            }
        }
    }

    public static void dump(PrintWriter writer) {
        writer.println();
        writer.println("ManualUpdateJobs:");
        List<JobInfo> pendingJobs = JobSchedulerCompat.getPendingJobs();
        // Sorting by id lists the jobs in the same order as their plans.
        Collections.sort(pendingJobs, new Comparator<JobInfo>() {
            public int compareJobIds(JobInfo lhs, JobInfo rhs) {
                return lhs.getId() - rhs.getId();
            }

            @Override
            public int compare(JobInfo lhs, JobInfo rhs) {
                return compareJobIds(lhs, rhs);
            }
        });
        for (JobInfo jobInfo : pendingJobs) {
            if (isManualUpdateJobId(jobInfo.getId())) {
                PersistableBundle extras = jobInfo.getExtras();
                // targetTime is the extra written by scheduleJob, printed as the planned check
                // time.
                long targetTime = extras.getLong("targetTime");
                writer.println(String.format("[%s] %s", jobInfo.getId(), StringUtils.formatDefaultDateTime(targetTime)));
            }
        }
    }

    /**
     * @param plan     the check update target time estimation parameters
     * @param baseTime time to calculate, will replace to currentTime if baseTime less than currTime
     * @return the estimated timestamp you should check update
     */
    private static long computeNextCheckTime(UsageCounts plan, long baseTime) {
        long currTime = System.currentTimeMillis();
        long seed = currTime;
        // Seeded from the current time, so each call draws new hour, minute and day offsets.
        Random random = new Random(seed);
        // A base time in the past is moved to now so the result lies in the future.
        if (baseTime < currTime) {
            baseTime = currTime;
        }
        final Calendar calendar = Calendar.getInstance();
        // align to current 24 hours bucket
        calendar.setTimeInMillis(baseTime);
        // Requires total > count, because nextInt rejects a zero or negative bound. Example: count
        // 8, total 12 gives an hour from 8 to 11, and the next line a minute from 0 to 59; seconds
        // and milliseconds keep the base time's values.
        calendar.set(Calendar.HOUR_OF_DAY, plan.count + random.nextInt(plan.total - plan.count));
        calendar.set(Calendar.MINUTE, (int) (60 * random.nextDouble()));

        // get the future time
        while (calendar.getTimeInMillis() <= baseTime) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 24 * 3600 * 1000);
        }

        // spread with daily ratio
        long skippedDays = (int) ((1.0 / plan.ratio) * random.nextDouble());
        calendar.setTimeInMillis(calendar.getTimeInMillis() + skippedDays * 24 * 3600 * 1000);
        return calendar.getTimeInMillis();
    }

    /**
     * True when any pending job has a manual id, 150 to 199.
     */
    private static boolean hasManualUpdateJob() {
        List<JobInfo> pendingJobs = JobSchedulerCompat.getPendingJobs();
        for (JobInfo pendingJob : pendingJobs) {
            if (isManualUpdateJobId(pendingJob.getId())) {
                if (AppFlags.isStaging) {
                    LogUtils.v("ManualUpdateScheduler", "[Update] job exist: " + pendingJob.getId());
                }
                return true;
            }
        }
        return false;
    }

    public static void scheduleManualUpdates() {
        scheduleManualUpdateJobs();
    }

    public static void resetManualUpdates() {
        scheduleManualUpdateJobs();
    }

    public static void scheduleManualUpdateJobs() {
        // Pending jobs are cancelled first, so for a secondary user or when the
        // notification-preference check returns true no manual job is left at all.
        cancelManualUpdateJobs();
        if (AppFlags.isSecondUser() || DiscoverUpdateManager.isMiPicksUpdateNotificationPreferred()) {
            return;
        }
        // The next notify time from PendingUpdateNotifier is the base time for every plan;
        // computeNextCheckTime lifts it to now if it has passed.
        long ret = PendingUpdateNotifier.getNextNotifyTime();
        List<UsageCounts> plans = ClientConfig.get().manualUpdateCheckPlanList;
        for (int jobIdIndex = 0; jobIdIndex < plans.size() && jobIdIndex < MANUAL_JOB_MAX_SIZE; jobIdIndex++) {
            UsageCounts plan = plans.get(jobIdIndex);
            int jobId = jobIdIndex + MANUAL_JOB_ID_BASE;
            scheduleJob("manualUpdateTimer", jobId, plan, ret);
        }
    }

    private static void scheduleJob(String source, int jobId, UsageCounts plan, long ret) {
        long time = computeNextCheckTime(plan, ret);
        long currTime = System.currentTimeMillis();
        // Half the plan's window in milliseconds: count 8, total 12 gives 3600000 * 4 / 2 =
        // 7200000, two hours of allowed lateness past the target time.
        long spread = 60 * 60 * 1000L * (plan.total - plan.count) / 2;
        JobInfo.Builder builder = new JobInfo.Builder(jobId,
                new ComponentName(AppGlobals.getApplication(), ManualUpdateScheduler.class));
        // The job may not run before the computed time and must run by spread after it.
        builder.setMinimumLatency(time - currTime);
        builder.setOverrideDeadline(time - currTime + spread);
        // Persisted so the schedule survives a device reboot.
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("updateSource", source);
        extras.putLong("targetTime", time);
        builder.setExtras(extras);
        JobInfo jobInfo = builder.build();
        JobSchedulerCompat.scheduleJob(jobInfo);
        LogUtils.Persistent.d("ManualUpdateScheduler",
                "[Update] " + source + " check job set in id " + jobId + ": " +
                        plan.count + "~" + plan.total + " @" + plan.ratio + " -> " + StringUtils.formatDefaultDateTime(time));
    }

    /**
     * Runs only after the user agreement, on a background executor, and schedules only when no
     * manual job is pending, so app starts do not move existing target times.
     */
    public static void scheduleOnAppStart() {
        PermissionHelper.runAfterAgreement(new Runnable() {
            @Override
            public void run() {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("ManualUpdateScheduler", "[Update] scheduleManualUpdateOnAppStart");
                        if (hasManualUpdateJob()) {
                            return;
                        }
                        scheduleManualUpdateJobs();
                    }
                });
            }
        });
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false here and below tells JobScheduler the work is done; the check itself is
        // handed to CheckUpdateWorker.
        if (params == null) {
            return false;
        }
        int jobId = params.getJobId();
        PersistableBundle extras = params.getExtras();
        String updateSource = extras.getString("updateSource");
        LogUtils.Persistent.i("ManualUpdateScheduler", "[Update] job " + jobId + " " + updateSource + " onStart");
        // The fired job is replaced by a fresh set of jobs before the check is queued.
        if (jobId >= 100 && jobId <= 199) {
            // reschedule update check
            scheduleManualUpdateJobs();
            CheckUpdateWorker.enqueueCheck(updateSource, null);
        }
        return false;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        LogUtils.d("ManualUpdateScheduler", "dataSync foreground service timeout reached");
        stopSelf();
    }

    /**
     * Returning false means JobScheduler does not reschedule a stopped job.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

}
