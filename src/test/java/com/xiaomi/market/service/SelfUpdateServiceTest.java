package com.xiaomi.market.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import app.compat2.JobSchedulerCompat;

import com.xiaomi.market.data.UpdateTestEnv;


import marketserver.MarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The self-update service finds the store's newer version, downloads it and installs it. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateServiceTest {
    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    @Test
    public void forcedCheckDownloadsTheNewerStoreApk() throws Exception {
        Application app = UpdateTestEnv.app();
        MarketServer server = UpdateTestEnv.startServer();
        server.addApp(new MarketServer.App("2001", app.getPackageName(), "Store", 2, "2.0", "Tools"));

        Intent intent = new Intent(app, SelfUpdateService.class).putExtra("force_check", 1);
        Robolectric.buildService(SelfUpdateService.class, intent).create().startCommand(0, 1);
        // The verified APK is handed to the package installer as a session for the store itself.
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        assertTrue(UpdateTestEnv.await(() -> installer.getAllSessions().stream()
                .anyMatch(session -> app.getPackageName().equals(session.getAppPackageName()))));
    }

    /** An app start after the user has agreed books the daily self-update check. */
    @Test
    public void appStartWithConsentBooksTheCheckJob() {
        UpdateTestEnv.app();
        SelfUpdateService.checkOnStart();
        boolean booked = false;
        for (Object job : JobSchedulerCompat.getPendingJobs()) {
            booked |= ((JobInfo) job).getId() == 10000;
        }
        JobSchedulerCompat.cancelJob(10000); // the jobs stay with the app's scheduler, which outlives the test
        JobSchedulerCompat.cancelJob(10001);
        assertTrue(booked);
    }
}
