/*
 * Covers how the update jobs get scheduled and how the check interval holds. The first test sends
 * BOOT_COMPLETED and expects AutoUpdateScheduler to be started with bootComplete. It then runs
 * both schedulers' start-up plans and checks the pending jobs in JobSchedulerCompat by id, plus
 * the sweep of the image cache. The second test makes one update check against the local server,
 * raises the server's version, and runs the timer job by hand to show the recorded update stays at
 * the first answer. find looks up a pending job by id, and checkWorkerDone reads the state of the
 * unique check worker.
 */
package com.xiaomi.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.compat2.JobSchedulerCompat;
import app.image.ImageFetcher;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.UpdateTestEnv;

import java.io.File;
import java.util.List;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Boot starts the scheduler service; the start-up plans book the auto and manual update jobs. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateSchedulerTest {
    /** The first boot, with no sweep stored yet, also clears the third-party entries of the image cache. */
    @Test
    public void bootAndAppStartScheduleTheUpdateJobs() throws Exception {
        Application app = UpdateTestEnv.app();
        // Puts a file in the image cache directory so that the sweep triggered at boot has an
        // entry to remove.
        File cacheDir = ImageFetcher.getInstance().getCacheDir();
        cacheDir.mkdirs();
        File cached = new File(cacheDir, "thirdparty_icon");
        assertTrue(cached.createNewFile());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the boot broadcast, so its receiver has already started the service when
        // the started-service list is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoUpdateScheduler.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("bootComplete", false));

        // What MarketApp's deferred start-up runs once the user has agreed.
        AutoUpdateScheduler.scheduleOnAppStart();
        ManualUpdateScheduler.scheduleOnAppStart();
        // Both jobs are booked asynchronously, so the test waits until job 2 and the job at the
        // manual base id are both pending.
        assertTrue(UpdateTestEnv.await(() -> find(JobSchedulerCompat.getPendingJobs(), 2) != null
                && find(JobSchedulerCompat.getPendingJobs(), ManualUpdateScheduler.MANUAL_JOB_ID_BASE) != null));
        JobInfo lockScreen = find(JobSchedulerCompat.getPendingJobs(), 2);
        // The job with id 2 must run only while the device is idle, carry lockScreen as its update
        // source and be served by AutoUpdateScheduler.
        assertTrue(lockScreen.isRequireDeviceIdle());
        assertEquals("lockScreen", lockScreen.getExtras().getString("updateSource"));
        assertEquals(AutoUpdateScheduler.class.getName(), lockScreen.getService().getClassName());
        assertTrue(find(JobSchedulerCompat.getPendingJobs(), 50) != null);
        // The cache sweep runs on its own schedule, so await polls until the seeded file is gone.
        assertTrue(UpdateTestEnv.await(() -> !cached.exists()));
    }

    /** A timer job run right after a check asks the server nothing: the check interval holds. */
    @Test
    public void timerJobRightAfterACheckMakesNoSecondCheck() throws Exception {
        Application app = UpdateTestEnv.app();
        MarketServer server = UpdateTestEnv.startServer();
        try {
            UpdateTestEnv.install("com.example.notes", 10);
            LocalAppManager.getInstance().addOrUpdateLocalApp("com.example.notes");
            // Waits until the local app list holds NOTES, since the update check below works from
            // that list.
            assertTrue(UpdateTestEnv.await(() -> LocalAppManager.getInstance().hasLocalApp("com.example.notes", true)));
            LocalAppManager.getInstance().checkAllUpdates(true);
            // The first check records version 30 from the server as the update for NOTES.
            assertEquals(30, LocalAppManager.getInstance().getUpdateAppInfo("com.example.notes").versionCode);
            // From here on the server offers version 40, so any second check would change the
            // recorded update.
            server.addApp(new MarketServer.App("1001", "com.example.notes", "Notes", 40, "4.0", "Productivity"));

            AutoUpdateScheduler.scheduleOnAppStart();
            assertTrue(UpdateTestEnv.await(() -> find(JobSchedulerCompat.getPendingJobs(), 50) != null));
            // Builds the service and calls onStartJob directly, with parameters made from pending
            // job 50, as the system would when the job's time came.
            Robolectric.buildService(AutoUpdateScheduler.class).create().get()
                    .onStartJob(UpdateTestEnv.jobParameters(find(JobSchedulerCompat.getPendingJobs(), 50)));
            assertTrue("the job's check worker did not run", UpdateTestEnv.await(() -> checkWorkerDone(app)));
            // Still 30: the job's check worker ran, but no new answer from the server replaced the
            // first one.
            assertEquals(30, LocalAppManager.getInstance().getUpdateAppInfo("com.example.notes").versionCode);
        } finally {
            UpdateTestEnv.reset();
            AutoUpdateScheduler.cancelAutoUpdateJobs(); // the jobs stay with the app's scheduler, which outlives the test
        }
    }

    /**
     * Reads the unique work named CheckUpdateWorker and reports whether its first entry has
     * finished. An empty list means the work was never enqueued. Failures are rethrown as
     * AssertionError so they fail the test.
     */
    private static boolean checkWorkerDone(Application app) {
        try {
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("CheckUpdateWorker").get();
            return !work.isEmpty() && work.get(0).getState().isFinished();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Linear search by job id; it returns null when no pending job has that id, which the awaits
     * above treat as not yet booked.
     */
    private static JobInfo find(List<JobInfo> jobs, int id) {
        for (JobInfo job : jobs) {
            if (job.getId() == id) {
                return job;
            }
        }
        return null;
    }
}
