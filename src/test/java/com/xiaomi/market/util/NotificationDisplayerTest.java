/*
 * Shows the installed notification for a fake app and follows its tap through to the launch. The
 * package manager shadow is given a launcher activity for the package first, so the tap has
 * something to open. After checking title and text, the test sends the content intent and polls
 * the main looper until an activity start appears.
 */
package com.xiaomi.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.xiaomi.discover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "installed, tap to open" notification of an app the market installed; a tap reaches
 * the app's receiver, which opens the installed app.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDisplayerTest {
    @Test
    public void installedNotificationOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        // Registering the activity together with a MAIN/LAUNCHER filter gives the package a launch
        // entry that can be resolved.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        NotificationDisplayer.show(new NotificationDisplayer.NotifyDisplayBean("com.example.notes", "1001", "Notes", null));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // get(0) takes the first posted notification; the test posts exactly one.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Notes", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notif_installed_tap_to_open),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // send fires the PendingIntent; the launch arrives later through the app's receiver, hence
        // the poll below.
        notification.contentIntent.send();
        Intent opened = null;
        // Up to 200 rounds of idling and a 20 ms sleep, about four seconds, before assertNotNull
        // fails.
        for (int i = 0; i < 200 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(opened);
        assertEquals(main, opened.getComponent());
    }
}
