/*
 * Schedules and runs background checks for app updates through the platform job scheduler. There
 * are two kinds of job. One is a single condition job with id 2, which fires after the check
 * interval and needs the device to be idle. The others are plan jobs with ids 50 to 99, one per
 * entry of the configured plan list, each firing at a random time within that entry's hour range.
 * Every job stores its source, set time and target time in its extras. When a job starts, it first
 * reschedules itself for its next slot; then, unless it was started only because its deadline
 * passed, it enqueues an update check.
 */
package com.xiaomi.market.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;

import app.AppGlobals;
import app.compat2.JobSchedulerCompat;
import app.updatetrack.UpdateTracker;

import com.xiaomi.market.data.AutoUpdateStatus;
import com.xiaomi.market.data.CheckUpdateWorker;
import com.xiaomi.market.data.UsageCounts;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.DateUtils2;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.UserAgreementUtils;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AutoUpdateScheduler extends ForegroundJobService {

    /**
     * Keeps a target time from being in the past. For example, a target one hour ago becomes the
     * current time.
     */
    private static long atLeastNow(long targetTime) {
        return Math.max(targetTime, System.currentTimeMillis());
    }

    /**
     * This cancels every pending job whose id is accepted by isAutoUpdateJobId.
     */
    public static void cancelAutoUpdateJobs() {
        for (JobInfo job : (List<JobInfo>) JobSchedulerCompat.getPendingJobs()) {
            int id = job.getId();
            if (isAutoUpdateJobId(id)) {
                JobSchedulerCompat.cancelJob(id);
            }
        }
    }

    public static void dump(PrintWriter writer) {
        writer.println();
        writer.println("AutoUpdateJobs:");
        List<JobInfo> infos = JobSchedulerCompat.getPendingJobs();
        // Sorts by ascending id, so the dump lists the condition job before the plan jobs in id
        // order.
        Collections.sort(infos, new Comparator<JobInfo>() {
            @Override
            public int compare(JobInfo o1, JobInfo o2) {
                return o1.getId() - o2.getId();
            }
        });
        for (JobInfo job : infos) {
            if (!isAutoUpdateJobId(job.getId())) {
                continue;
            }
            // The target time is read without a default, so a job without that extra prints as
            // time zero.
            writer.println(String.format("[%s] %s, network: %s, idle: %s, charge: %s",
                    job.getId(), StringUtils.formatDefaultDateTime(job.getExtras().getLong("targetTime")),
                    job.getNetworkType(), job.isRequireDeviceIdle(), job.isRequireCharging()));
        }
    }

    /**
     * If the last check fell within the past interval, the next check is one interval after it.
     * Otherwise the next check is one interval from now; this covers a last check that is too old
     * or lies in the future. Example: with a 24h interval and a last check 10h ago, the result is
     * 14h from now.
     */
    private static long nextCheckTime() {
        long lastCheckTime = AutoUpdateStatus.getInstance().getLastCheckTime();
        long now = System.currentTimeMillis();
        long interval = AutoUpdateStatus.getInstance().getCheckIntervalMillis();
        if (now - interval < lastCheckTime && lastCheckTime < now) {
            return lastCheckTime + interval;
        } else {
            return now + interval;
        }
    }

    private static String triggerName(int jobId) {
            return isConditionJobId(jobId) ? "condition" : "timed";
    }

    /**
     * Picks a random hour in [count, total) and a random minute, on the day of whichever is later
     * of now and lastCheckTime. It then steps forward 24h at a time until the result is after that
     * start. Example: count 2 and total 6 give 02:00 to 05:59; if today's pick has already passed,
     * the same time tomorrow is used. total must exceed count, or nextInt throws.
     */
    private static long nextPlanTime(UsageCounts usageCounts, long lastCheckTime) {
        long timeNow = System.currentTimeMillis();
        // Seeded with the current millis, so each call draws a different hour and minute.
        Random random = new Random(timeNow);
        long startTime = lastCheckTime >= timeNow ? lastCheckTime : timeNow;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.HOUR_OF_DAY,
                usageCounts.count + random.nextInt(usageCounts.total - usageCounts.count));
        calendar.set(Calendar.MINUTE, (int) (random.nextDouble() * 60));
        while (calendar.getTimeInMillis() <= startTime) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 3600 * 24 * 1000);
        }
        return calendar.getTimeInMillis();
    }

    private static boolean isAutoUpdateJobId(int id) {
        return isConditionJobId(id) || isPlanJobId(id);
    }

    private static boolean isConditionJobId(int id) {
        return id == 2;
    }

    private static boolean isPlanJobId(int id)  {
        // Plan ids are 50 plus an index into the plan list, which caps the plan list at 50 usable
        // entries.
        return id >= 50 && id < 100;
    }

    /**
     * Stops at the first pending auto-update job and logs its extras, with -1 marking an extra
     * that is absent.
     */
    private static boolean hasPendingJob() {
        for (JobInfo job : (List<JobInfo>) JobSchedulerCompat.getPendingJobs()) {
            if (isAutoUpdateJobId(job.getId())) {
                PersistableBundle extras = job.getExtras();
                long targetTime = extras.getLong("targetTime", -1);
                long setTime = extras.getLong("setTime", -1);
                LogUtils.verbose("AutoUpdateScheduler", "[Update] job exist: " + job.getId()
                        + ", targetTime = " + targetTime
                        + ",  setTime = " + setTime);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one line per pending auto-update job, in the order the scheduler returns them; -1
     * times mean the extra was absent.
     */
    public static String getJobSummary() {
        StringBuilder sb = new StringBuilder();
        for (JobInfo job : (List<JobInfo>) JobSchedulerCompat.getPendingJobs()) {
            if (!isAutoUpdateJobId(job.getId())) {
                continue;
            }
            PersistableBundle extras = job.getExtras();
            long targetTime = extras.getLong("targetTime", -1);
            long setTime = extras.getLong("setTime", -1);
            sb.append("jobId =  " + job.getId()
                    + ", set time = " + DateUtils2.formatPattern("yyyy-MM-dd HH:mm:ss", setTime)
                    + ", target time = " + DateUtils2.formatPattern("yyyy-MM-dd HH:mm:ss", targetTime));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Cancels first, so plan jobs whose index no longer exists in a shorter plan list do not
     * linger. Both job kinds share one base time: the condition job fires at it, and plan jobs
     * treat it as the earliest start.
     */
    public static void scheduleStartupJobs() {
        cancelAutoUpdateJobs();

        long targetTime = nextCheckTime();
        scheduleJobAt("lockScreen", 2, targetTime, true);
        schedulePlanJobs("timer", targetTime);
    }

    /**
     * Reschedules the condition job one check interval ahead, again requiring an idle device.
     */
    private static void scheduleLockScreenJob(String source, int jobId) {
        scheduleJobAt(source, jobId, nextCheckTime(), true);
    }

    /**
     * Maps the job id back to plan-list index id - 50 and reschedules only that entry. If the list
     * has shrunk so the id no longer maps to an entry, nothing is scheduled.
     */
    private static void schedulePlanJob(String source, int jobId) {
        long targetTime = nextCheckTime();
        List<UsageCounts> usageCountsList = ClientConfig.get().autoUpdateCheckPlanList;
        for (int index = 0;
             index < usageCountsList.size() && index < 50;
             index++) {
            int currJobId = index + 50;
            if (currJobId == jobId) {
                scheduleCheckPlanJob(source, currJobId, usageCountsList.get(index), targetTime);
            }
        }
    }

    /**
     * Returns true only when a job was actually handed to the scheduler. When the remote flag
     * disables auto-update jobs, all existing ones are cancelled instead. With cancelIfSet false,
     * a pending job with the same id blocks scheduling. Both callers pass true, so a new job
     * replaces any pending job with that id.
     */
    private static boolean scheduleJob(int jobId, String source, long targetTime,
            boolean cancelIfSet, boolean requireIdle) {
        if (FirebaseConfig.isAutoUpdateJobEnable()) {
            JobInfo.Builder builder = new JobInfo.Builder(jobId,
                    new ComponentName(AppGlobals.getApplication(), AutoUpdateScheduler.class));
            builder.setPersisted(true);
            // A target already in the past gives zero latency, so the job may run as soon as its
            // constraints allow.
            long latency = targetTime - System.currentTimeMillis();
            if (latency < 0) {
                latency = 0;
            }
            long expiredTime;
            if (isConditionJobId(jobId)) {
                // 指定lockScreen Job 30min
                expiredTime = 1800 * 1000;
            } else {
                // timer Job 5min
                expiredTime = 300 * 1000;
            }
            builder.setMinimumLatency(latency);
            // Example: a condition job with a target 10 min away gets a minimum latency of 10 min
            // and a deadline of 40 min; a plan job's deadline would be 15 min.
            builder.setOverrideDeadline(latency + expiredTime);
            builder.setRequiresDeviceIdle(requireIdle);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            // These extras are read back by onStartJob, dump, hasPendingJob and getJobSummary.
            PersistableBundle extras = new PersistableBundle();
            extras.putString("updateSource", source);
            extras.putLong("setTime", System.currentTimeMillis());
            extras.putLong("targetTime", targetTime);
            extras.putInt("needIdle", requireIdle ? 1 : 0);

            builder.setExtras(extras);

            JobInfo info = builder.build();
            if (!cancelIfSet) {
                List<JobInfo> pendingJobs = JobSchedulerCompat.getPendingJobs();
                for (JobInfo job : pendingJobs) {
                    if (job.getId() == info.getId()) {
                        return false;
                    }
                }
            }

            LogUtils.d("AutoUpdateScheduler", "【JobScheduler】scheduler job = " + jobId + " , latency = " + latency);
            JobSchedulerCompat.scheduleJob(info);
            UpdateTracker.INSTANCE.trackScheduleJob(triggerName(jobId), jobId, true, targetTime);
            return true;
        } else {
            cancelAutoUpdateJobs();
        }
        return false;
    }


    private static void schedulePlanJobs(String source, long checkTime) {
        List<UsageCounts> usageCountsList = ClientConfig.get().autoUpdateCheckPlanList;
        for (int index = 0;
             index < usageCountsList.size() && index < 50;
             index++) {
            int jobId = index + 50;
            scheduleCheckPlanJob(source, jobId, usageCountsList.get(index), checkTime);
        }
    }


    /**
     * The last argument is passed on as the device-idle requirement, and replacement of an
     * existing job with the same id is always requested.
     */
    private static void scheduleJobAt(final String source, int jobId, long targetTime, boolean cancel) {
        targetTime = atLeastNow(targetTime);
        if (scheduleJob(jobId, source, targetTime, true, cancel)) {
            LogUtils.Detailed.d("AutoUpdateScheduler", "[Update] " + source + " check job set in id " + jobId + " -> "
                    + StringUtils.formatDefaultDateTime(targetTime));
        }
    }

    /**
     * Plan jobs never require an idle device; their timing comes only from the random hour in the
     * usage entry.
     */
    private static void scheduleCheckPlanJob(String source, int jobId, UsageCounts usageCounts, long lastCheckTime) {
        long time = nextPlanTime(usageCounts, lastCheckTime);
        if (scheduleJob(jobId, source, time, true, false)) {
            LogUtils.Detailed.d("AutoUpdateScheduler", "[Update] " + source + " check job set in id " + jobId + ": "
                    + usageCounts.count + "~" + usageCounts.total + " @" + usageCounts.ratio + " -> "
                    + StringUtils.formatDefaultDateTime(time));
        }
    }

    /**
     * Runs only after the user agreement is accepted, and on a background executor. An already
     * pending auto-update job leaves the existing schedule untouched instead of rebuilding it.
     */
    public static void scheduleOnAppStart() {
        UserAgreementUtils.runAfterAgreement(new Runnable() {
            @Override
            public void run() {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("AutoUpdateScheduler", "[Update] scheduleAutoUpdateOnAppStart");
                        if (hasPendingJob()) {
                            return;
                        }
                        AutoUpdateScheduler.scheduleStartupJobs();
                    }
                });
            }
        });
    }

    /**
     * Secondary users get no jobs. Otherwise the service is started with a bootComplete extra,
     * which onStartCommand does not read.
     */
    public static void scheduleBootJob() {
        if (AppFlags.isSecondUser()) {
            return;
        }
        if (hasPendingJob()) {
            return;
        }

        Intent intent = new Intent(AppGlobals.getApplication(), AutoUpdateScheduler.class);
        intent.putExtra("bootComplete", true);
        AppGlobals.resolveComponent(intent);
    }

    /**
     * The service only logs and stops here; the actual scheduling happens through onStartJob.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("AutoUpdateScheduler", "app started for schedule update");
        stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * Rescheduling happens before the deadline check, so the chain of jobs continues even when
     * this run is skipped. Returning false tells the scheduler the work is done, since the check
     * itself runs in CheckUpdateWorker.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        if (params == null) {
            return false;
        }
        int jobId = params.getJobId();
        String source = params.getExtras().getString("updateSource");
        if (!isAutoUpdateJobId(jobId)) {
            return false;
        }
        LogUtils.Detailed.i("AutoUpdateScheduler", "[Update] job " + jobId + " " + source + " onStart");

        long targetTime = params.getExtras().getLong("targetTime");
        // Positive when the job started after its target time, e.g. 3 min after the target gives a
        // latency of 3 min.
        long latency = System.currentTimeMillis() - targetTime;
        LogUtils.Detailed.v("AutoUpdateScheduler", "target time: "
                + StringUtils.formatDefaultDateTime(targetTime) + ", latency: " + StringUtils.formatDuration(latency));

        if (jobId == 2) {
            scheduleLockScreenJob(source, jobId);
        } else if (isPlanJobId(jobId)) {
            schedulePlanJob(source, jobId);
        }

        // A job that ran only because its deadline passed, for example with the device never idle,
        // is recorded as expired and performs no check.
        if (params.isOverrideDeadlineExpired()) {
            LogUtils.Detailed.i("AutoUpdateScheduler", "[Update] job started by deadline expired, ignore");
            UpdateTracker.INSTANCE.trackExpiredJob(triggerName(jobId), jobId, true);
            return false;
        }

        CheckUpdateWorker.enqueueCheck(source, null);
        UpdateTracker.INSTANCE.trackJobExec(triggerName(jobId), jobId,true, System.currentTimeMillis());
        return false;
    }

    @Override
    public void onTimeout(int startId, int flags) {
        super.onTimeout(startId, flags);
        LogUtils.d("AutoUpdateScheduler", "dataSync foreground service timeout reached");
        stopSelf();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means the scheduler does not retry a stopped job.
        return false;
    }
}
