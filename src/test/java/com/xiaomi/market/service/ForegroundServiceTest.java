/*
 * Acquires a keep-alive under the tag "install" for 60000 ms, takes the recorded start intent and
 * runs it through a real KeepAliveService built by a ServiceController. It then checks the title
 * of the foreground notification against the default string. Releasing the same tag must record a
 * stop for that service. Destroying the service through the controller must then show that it left
 * the foreground and marked its notification for removal.
 */
package com.xiaomi.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.KeepAliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

/**
 * A keep-alive request starts the keep-alive service as a foreground service with the
 * default foreground notification; releasing it stops the service, which leaves the foreground
 * and removes the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    @Test
    public void keepAliveRunsInForegroundUntilReleased() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier recorded starts, so the next started service is the one this acquire
        // causes.
        shadowOf(app).clearStartedServices();
        KeepAliveService.acquireKeepAlive("install", 60000);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());

        ServiceController<KeepAliveService> controller =
                Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(controller.get());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals(app.getString(R.string.notification_title_foreground_service_default),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        KeepAliveService.releaseKeepAlive("install");
        // Release only records a stop request and leaves the service object alive, so the
        // controller destroys it before the foreground state is checked.
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.getNotificationShouldRemoved());
    }
}
