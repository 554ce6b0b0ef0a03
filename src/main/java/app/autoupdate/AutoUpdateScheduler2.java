/*
 * Schedules auto-update runs of AutoUpdateWorker through WorkManager as two unique one-time
 * requests. The normal request is delayed to a random time of day after a base time taken from the
 * last check and the check interval. The instant request is delayed five minutes and needs a
 * network and an idle device. scheduleNormal and scheduleAll read a remote switch first and cancel
 * both kinds when it is off. getInstance sets the static workManager; the enqueue methods fetch it
 * again if null, while cancelAll and the two reporting methods use it as is.
 */
package app.autoupdate;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.xiaomi.market.data.AutoUpdateStatus;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.util.DateUtils2;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.work.AutoUpdateWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import app.AppGlobals;

public class AutoUpdateScheduler2 {

    private static volatile AutoUpdateScheduler2 instance;
    private static WorkManager workManager;

    /**
     * Returns when the next check is due. If the last check lies strictly inside the last
     * interval, the due time is one interval after it; otherwise (no recent check, or a last check
     * not before now) it is one interval from now. Example with a 24 h interval: a check 10 h ago
     * gives 14 h from now, and a check 30 h ago gives 24 h from now.
     */
    private static long computeBaseTime() {
        long lastCheckTime = AutoUpdateStatus.getInstance().getLastCheckTime();
        long now = System.currentTimeMillis();
        long checkInterval = AutoUpdateStatus.getInstance().getCheckIntervalMillis();

        if ((now - checkInterval < lastCheckTime && lastCheckTime < now)) {
            return lastCheckTime + checkInterval;
        } else {
            return now + checkInterval;
        }

    }

    /**
     * Double-checked lazy creation: instance is volatile, and workManager is assigned inside the
     * lock before instance is published.
     */
    public static AutoUpdateScheduler2 getInstance() {
        if (instance == null) {
            synchronized (AutoUpdateScheduler2.class) {
                if (instance == null) {
                    workManager = WorkManager.getInstance(AppGlobals.getApplication());
                    instance = new AutoUpdateScheduler2();
                }
            }
        }
        return instance;
    }


    private long randomNextTime() {
        long now = System.currentTimeMillis();
        long baseTime = computeBaseTime();

        // random hour and minute of the base day, moved forward by whole days until after the base time
        Calendar nextCheck = Calendar.getInstance();
        nextCheck.setTimeInMillis(baseTime);
        // Random is seeded with the current time. nextInt(23) yields hours 0 to 22 and the minute
        // is 0 to 59, while seconds and milliseconds stay those of the base time.
        Random r = new Random(now);
        nextCheck.set(Calendar.HOUR_OF_DAY, r.nextInt(23));
        nextCheck.set(Calendar.MINUTE, (int) (r.nextDouble() * 60.0));

        // Example: a base of 15:40:12 and a drawn 09:05 give 09:05:12 on the base day, which is
        // not after the base, so one day is added. A drawn 18:20 stays on the base day.
        while (nextCheck.getTimeInMillis() <= baseTime) {
            nextCheck.setTimeInMillis(nextCheck.getTimeInMillis() + 86400_000L);
        }

        return nextCheck.getTimeInMillis();

    }

    private void enqueueInstantWork() {
        // NETWORK CONNECTED, IDLE
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresDeviceIdle(true)
                .build();

        // The recorded target is the enqueue time, not the moment the delayed work becomes
        // eligible.
        long targetTime = System.currentTimeMillis();

        Data data = new Data.Builder()
                .putLong("targetTime", targetTime)
                .putString("tag", "com.xiaomi.discover-auto_instant")
                .build();
        // 5 minutes
        OneTimeWorkRequest autoUpdateWorkRequest = new OneTimeWorkRequest.Builder(AutoUpdateWorker.class)
                .setInitialDelay(300000L, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag("com.xiaomi.discover-auto_instant")
                .build();

        if (workManager == null) {
            workManager = WorkManager.getInstance(AppGlobals.getApplication());
        }
        // KEEP leaves a pending instant request of this unique name in place and drops the new
        // one, so repeated calls do not push it back.
        workManager.enqueueUniqueWork("com.xiaomi.discover-auto_instant", ExistingWorkPolicy.KEEP, autoUpdateWorkRequest);

    }


    private void enqueueNormalWork() {
        long now = System.currentTimeMillis();
        long targetTime = randomNextTime();

        // Positive when the check interval is positive, since the base time is then later than now
        // and the loop returns a time after the base.
        long initialDelay = targetTime - now;

        // Scheduling
        Data data = new Data.Builder()
                .putLong("targetTime", targetTime)
                .putString("tag", "com.xiaomi.discover-auto_normal")
                .build();
        OneTimeWorkRequest autoUpdateWorkRequest = new OneTimeWorkRequest.Builder(AutoUpdateWorker.class)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag("com.xiaomi.discover-auto_normal")
                .build();

        if (workManager == null) {
            workManager = WorkManager.getInstance(AppGlobals.getApplication());
        }
        // KEEP means an already pending normal request keeps its original target time; a new time
        // is used only after the old request has finished or been cancelled.
        workManager.enqueueUniqueWork("com.xiaomi.discover-auto_normal", ExistingWorkPolicy.KEEP, autoUpdateWorkRequest);

    }

    public void scheduleNormal() {
        if (!FirebaseConfig.isAutoUpdateWorkEnable()) {
            cancelAll();
            return;
        }
        enqueueNormalWork();
    }


    public void scheduleAll() {

        if (!FirebaseConfig.isAutoUpdateWorkEnable()) {
            cancelAll();
            return;
        }
        enqueueNormalWork();
        enqueueInstantWork();

    }


    public void cancelAll() {
        LogUtils.d("updateRate", "clear all works of auto-update.");
        workManager.cancelAllWorkByTag("com.xiaomi.discover-auto_normal");
        workManager.cancelAllWorkByTag("com.xiaomi.discover-auto_instant");
    }


    public void logWorkInfos() {
        List<WorkInfo> workInfos = new ArrayList<>();
        try {
            // get() blocks the calling thread until WorkManager answers; failures and interruption
            // are rethrown unchecked.
            workInfos.addAll(workManager.getWorkInfosByTag("com.xiaomi.discover-auto_normal").get());
            workInfos.addAll(workManager.getWorkInfosByTag("com.xiaomi.discover-auto_instant").get());
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        for (WorkInfo workInfo : workInfos) {
            Set<String> workTags = workInfo.getTags();
            // WorkManager adds the worker class name as a tag to each request. Removing it leaves
            // the custom tag, which is taken as the only one left.
            workTags.remove(AutoUpdateWorker.class.getName());

            String tags = workTags.iterator().next();

            // The target time is read from preferences under the tag key, not from the request's
            // input data, and is 0 when nothing is stored.
            long targetTime = PrefUtils.getLongWithDefault(tags, 0L);
            if (workInfo.getState() == WorkInfo.State.ENQUEUED || workInfo.getState() == WorkInfo.State.RUNNING) {
                if (AppFlags.isStaging) {
                    LogUtils.d("updateRate", "【WorkManager】" + " running work, state = " + workInfo.getState() + ", tag = " + tags
                            + ", targetTime = " + DateUtils2.formatPattern("yyyy-MM-dd HH:mm:ss", targetTime)
                    );
                }
            }

        }
    }

    /**
     * Same lookup as logWorkInfos, but returns one line per enqueued or running request, or an
     * empty string when there are none.
     */
    public String getWorkInfoText() {
        List<WorkInfo> workInfos = new ArrayList<>();
        try {
            workInfos.addAll(workManager.getWorkInfosByTag("com.xiaomi.discover-auto_normal").get());
            workInfos.addAll(workManager.getWorkInfosByTag("com.xiaomi.discover-auto_instant").get());
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        StringBuilder sb = new StringBuilder();

        for (WorkInfo workInfo : workInfos) {
            Set<String> workTags = workInfo.getTags();
            workTags.remove(AutoUpdateWorker.class.getName());

            String tags = workTags.iterator().next();

            long targetTime = PrefUtils.getLongWithDefault(tags, 0L);
            if (workInfo.getState() == WorkInfo.State.ENQUEUED || workInfo.getState() == WorkInfo.State.RUNNING) {
                sb.append("tag = ").append(tags).
                        append(", target time = ").
                        append(DateUtils2.formatPattern("yyyy-MM-dd HH:mm:ss", targetTime)).
                        append("\n");
            }

        }

        return sb.toString();
    }

}
