/*
 * Checks that starting an install's keep-alive launches InstallKeepAliveService, which shows a
 * foreground notification once started, and that releasing the keep-alive for the same
 * DownloadInstallInfo stops that service. The started intent is read from the shadow application
 * and passed to Robolectric's service builder, so the service gets the same intent the app sent.
 */
package com.xiaomi.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An install in progress keeps the store in the foreground until its release. */
@RunWith(RobolectricTestRunner.class)
public class InstallKeepAliveServiceTest {
    @Test
    public void installKeepsTheServiceInForegroundUntilReleased() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadInstallInfo info = new DownloadInstallInfo();
        info.packageName = "com.example.notes";
        info.displayName = "Notes";

        // Only a service start is recorded here, because Robolectric does not run the service, so
        // the test builds and starts it itself below.
        info.keepAliveIfNeeded();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InstallKeepAliveService.class.getName(), started.getComponent().getClassName());
        InstallKeepAliveService service = Robolectric.buildService(InstallKeepAliveService.class, started)
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        InstallKeepAliveService.releaseKeepAlive(info);
        Intent stopped = null;
        // The stop is not expected at once: this polls up to 200 times at 25 ms, about 5 s. If no
        // stop arrives, stopped stays null and the assert below fails.
        for (int i = 0; i < 200 && stopped == null; i++) {
            Thread.sleep(25);
            stopped = shadowOf(app).getNextStoppedService();
        }
        assertEquals(InstallKeepAliveService.class.getName(), stopped.getComponent().getClassName());
    }
}
