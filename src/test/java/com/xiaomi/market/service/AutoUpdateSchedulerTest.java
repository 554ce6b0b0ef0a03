package com.xiaomi.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.xiaomi.market.data.UpdateTestEnv;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E2: boot starts the scheduler service; the start-up plans book the auto and manual update jobs. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateSchedulerTest {
    @Test
    public void bootAndAppStartScheduleTheUpdateJobs() throws Exception {
        Application app = UpdateTestEnv.app();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoUpdateScheduler.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("bootComplete", false));

        // What MarketApp's deferred start-up runs once the user has agreed.
        AutoUpdateScheduler.scheduleOnAppStart();
        ManualUpdateScheduler.scheduleOnAppStart();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertTrue(UpdateTestEnv.await(() -> find(jobs.getAllPendingJobs(), 2) != null
                && find(jobs.getAllPendingJobs(), ManualUpdateScheduler.MANUAL_JOB_ID_BASE) != null));
        JobInfo lockScreen = find(jobs.getAllPendingJobs(), 2);
        assertTrue(lockScreen.isRequireDeviceIdle());
        assertEquals("lockScreen", lockScreen.getExtras().getString("updateSource"));
        assertEquals(AutoUpdateScheduler.class.getName(), lockScreen.getService().getClassName());
        assertTrue(find(jobs.getAllPendingJobs(), 50) != null);
    }

    private static JobInfo find(List<JobInfo> jobs, int id) {
        for (JobInfo job : jobs) {
            if (job.getId() == id) {
                return job;
            }
        }
        return null;
    }
}
