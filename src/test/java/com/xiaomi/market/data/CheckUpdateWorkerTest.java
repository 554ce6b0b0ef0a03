/*
 * Installs three apps, runs an update check through the worker and waits for a notification to
 * show, taking it as the end of the check. It then reads the update list and the sticky broadcast
 * the check sent. Only the two apps installed older than the catalog count as updates.
 */
package com.xiaomi.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;

import com.xiaomi.market.model.UpdateAppList;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A check through the worker lists the two installed apps the stand-in catalog has newer. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateWorkerTest {
    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    @Test
    public void checkListsOlderAppsBroadcastsAndNotifies() throws Exception {
        Application app = UpdateTestEnv.app();
        UpdateTestEnv.startServer();
        // Installed at versions below the catalog's, these two are the expected updates.
        UpdateTestEnv.install("com.example.notes", 10);
        UpdateTestEnv.install("com.example.weather", 5);
        UpdateTestEnv.install("com.example.camera", 7); // as new as the catalog's

        CheckUpdateWorker.enqueueCheck(null, null);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The list and the broadcast are read only after a notification shows, so they hold the
        // finished check's result.
        assertTrue("no notification", UpdateTestEnv.await(
                () -> !shadowOf(notifications).getAllNotifications().isEmpty()));

        List<String> updates = UpdateAppList.getInstance().getUpdatePkgList();
        assertEquals(2, updates.size());
        assertTrue(updates.contains("com.example.notes") && updates.contains("com.example.weather"));
        // A null receiver returns the last sticky broadcast matching the filter, here carrying the
        // count of apps to update: 2.
        Intent checked = app.registerReceiver(null, new IntentFilter("com.xiaomi.market.action.APP_UPDATE_CHECKED"));
        assertNotNull(checked);
        assertEquals(2, checked.getIntExtra("extra_need_update_app_count", -1));
    }
}
