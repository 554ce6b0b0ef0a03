package com.xiaomi.market.data;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** A timed auto-update check starts the download and install of the app with an update. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateManagerTest {
    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    @Test
    public void timedCheckStartsTheUpdateDownload() throws Exception {
        Application app = UpdateTestEnv.app();
        UpdateTestEnv.startServer();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        UpdateTestEnv.install("com.example.weather", 5);
        // 4 GB free on the data partition, and Wi-Fi, where the default auto-update setting applies.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // where the default auto-update setting applies.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        CheckUpdateWorker.enqueueCheck("timer", null);
        assertTrue(UpdateTestEnv.await(() -> {
            DownloadInstallInfo info = DownloadInstallInfo.getInfo("com.example.weather");
            return info != null && info.isAutoUpdate();
        }));
    }

    /** A failed task of an app the store no longer knows still ends the run, which clears the pending-update notice. */
    @Test
    public void failedTaskOfAnUnknownAppEndsTheRun() throws Exception {
        Application app = UpdateTestEnv.app();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.notify("pending_update", 0, new Notification.Builder(app, "update")
                .setSmallIcon(android.R.drawable.stat_sys_download).build());
        AutoUpdateManager.getInstance();
        DownloadInstallManager.getInstance().notifyTaskFail("com.example.gone", 5, true, false);
        assertTrue(UpdateTestEnv.await(() -> shadowOf(manager).getNotification("pending_update", 0) == null));
    }
}
