/*
 * Wraps the system JobScheduler, fetched once into a static field. Each method turns an exception
 * into a reported throwable and a false or empty result. scheduleJob returns true whenever
 * schedule does not throw, without reading schedule's own result code.
 */
package app.compat2;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.ThrowableLogger;

import java.util.List;

public abstract class JobSchedulerCompat {

    private static JobScheduler jobScheduler = (JobScheduler) AppFlags.getSystemServiceByName("jobscheduler");

    public static boolean scheduleJob(JobInfo jobInfo) {
        try {
            jobScheduler.schedule(jobInfo);
            return true;
        } catch (Exception e) {
            ThrowableLogger.reportThrowable(e);
            return false;
        }
    }

    public static boolean cancelJob(int jobId) {
        try {
            jobScheduler.cancel(jobId);
            return true;
        } catch (Exception e) {
            ThrowableLogger.reportThrowable(e);
            return false;
        }
    }

    public static List getPendingJobs() {
        try {
            List allPendingJobs = jobScheduler.getAllPendingJobs();
            if (allPendingJobs != null) {
                return allPendingJobs;
            }
        } catch (Exception e) {
            ThrowableLogger.reportThrowable(e);
        }
        // A null list or an exception gives an empty list, so callers never get null.
        return CollectionUtils.newArrayListOf(new JobInfo[0]);
    }
}
