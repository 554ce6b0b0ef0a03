/*
 * Tests MarketSdkCheckUpdateService. Its onBind returns a binder only for the callers it accepts,
 * and its ICheckUpdateManager binder answers handleUpdateRequest with a Bundle holding a status
 * and, when there is one, the catalog's version. Packages are put on the shadow package manager
 * with chosen flags. The first test checks that a non-system app is refused and a system app gets
 * its update, the second sends an empty name, and the third checks that a request made while the
 * caller's thread is interrupted returns with the interrupt flag still set.
 */
package com.xiaomi.market.marketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.ICheckUpdateManager;
import com.xiaomi.market.testsupport.LocalMarket;
import com.xiaomi.market.util.ThreadPools;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A system app asks the check-update binder whether the catalog has a newer version of it. */
@RunWith(RobolectricTestRunner.class)
public class MarketSdkCheckUpdateServiceTest {
    /**
     * Installs a package with the given version and ApplicationInfo flags. The version name is
     * "0." plus the code, so 5 gives "0.5", which differs from the catalog's "1.2".
     */
    private static void install(String packageName, int versionCode, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "0." + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void systemAppLearnsItsUpdateOthersAreNotServed() throws Exception {
        MarketServer server = LocalMarket.start();
        try {
            install("com.example.weather", 5, ApplicationInfo.FLAG_SYSTEM);
            install("com.example.notes", 3, 0);
            MarketSdkCheckUpdateService service = Robolectric.buildService(MarketSdkCheckUpdateService.class).create().get();
            // Only system or listed apps may bind.
            assertNull(service.onBind(new Intent().putExtra("packageName", "com.example.notes")));
            // The same service instance is bound again, this time for the system app, and its stub
            // is taken in-process.
            ICheckUpdateManager binder = (ICheckUpdateManager) service
                    .onBind(new Intent().putExtra("packageName", "com.example.weather"))
                    .queryLocalInterface("com.xiaomi.market.ICheckUpdateManager");
            Bundle request = new Bundle();
            request.putString("packageName", "com.example.weather");

            Bundle answer = binder.handleUpdateRequest(request);
            // Installed at version 5, Weather is expected to get status 0 along with the catalog's
            // version code 12 and name "1.2".
            assertEquals(0, answer.getInt("status"));
            assertEquals(12, answer.getInt("versionCode"));
            assertEquals("1.2", answer.getString("versionName"));
        } finally {
            server.stop();
        }
    }

    /** The check-update service, bound by the system app Weather. */
    private static ICheckUpdateManager bindAsWeather() {
        MarketSdkCheckUpdateService service = Robolectric.buildService(MarketSdkCheckUpdateService.class).create().get();
        return (ICheckUpdateManager) service.onBind(new Intent().putExtra("packageName", "com.example.weather"))
                .queryLocalInterface("com.xiaomi.market.ICheckUpdateManager");
    }

    @Test
    public void anEmptyPackageNameIsAnsweredAsNotInstalled() throws Exception {
        // No server is started in this test, yet it still expects status 5.
        install("com.example.weather", 5, ApplicationInfo.FLAG_SYSTEM);
        ICheckUpdateManager binder = bindAsWeather();
        Bundle request = new Bundle();
        request.putString("packageName", "");

        assertEquals(5, binder.handleUpdateRequest(request).getInt("status"));
    }

    @Test
    public void anInterruptedWaitKeepsTheCallersInterruptFlag() throws Exception {
        MarketServer server = LocalMarket.start();
        install("com.example.weather", 5, ApplicationInfo.FLAG_SYSTEM);
        ICheckUpdateManager binder = bindAsWeather();
        Bundle request = new Bundle();
        request.putString("packageName", "com.example.weather");
        // Every background thread is busy, so the check is still waiting when the caller is interrupted.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.asyncTaskExecutor;
        CountDownLatch busy = new CountDownLatch(1);
        // One blocker is submitted for each thread the pool may have, and all wait on one latch.
        // None of them finishes until the finally block counts the latch down, so the check's own
        // task finds no free thread.
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        try {
            // The interrupt is set before the call, so a blocking wait inside handleUpdateRequest
            // is interrupted at once.
            Thread.currentThread().interrupt();
            binder.handleUpdateRequest(request);
            assertTrue("the interrupt flag was cleared", Thread.interrupted()); // this also clears it for later tests
        } finally {
            // Releasing the latch frees every blocked pool thread, even when the assert failed, so
            // later tests get the pool back.
            busy.countDown();
            server.stop();
        }
    }
}
