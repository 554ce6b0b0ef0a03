/*
 * Tests MarketDownloadService as another app uses it. The caller is installed under a fixed uid,
 * Robolectric's calling uid is set to that uid, and the binder is taken through
 * queryLocalInterface, so calls go straight to the in-process stub. One test covers a refused
 * start, an accepted start, the running check and cancel, with failures heard through a raw
 * callback Binder. The other checks that a second start without a ref leaves the running
 * download's RefInfo unchanged. Each test starts LocalMarket's server and stops it in a finally
 * block.
 */
package com.xiaomi.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import app.IDownloadCallback;
import app.IMarketDownloadService;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.testsupport.LocalMarket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

/** Another app drives downloads through the download service binder and hears back. */
@RunWith(RobolectricTestRunner.class)
public class MarketDownloadServiceTest {
    private static final String CALLER = "com.example.launcher";
    /**
     * One number serves as the package's uid, the uid-to-package mapping and the calling uid, so
     * all three lookups lead to CALLER.
     */
    private static final int CALLER_UID = 10077;

    /** The caller app is installed under its uid and binds the download service; calls come from that uid. */
    private static IMarketDownloadService bindAsCaller() {
        installCaller();
        return (IMarketDownloadService) Robolectric.setupService(MarketDownloadService.class)
                .onBind(new Intent()).queryLocalInterface("com.xiaomi.market.IMarketDownloadService");
    }

    /** The caller app is installed under its uid, and binder calls come from that uid. */
    static void installCaller() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo caller = new PackageInfo();
        caller.packageName = CALLER;
        caller.versionCode = 3;
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = CALLER;
        caller.applicationInfo.uid = CALLER_UID;
        shadowOf(app.getPackageManager()).installPackage(caller);
        shadowOf(app.getPackageManager()).setPackagesForUid(CALLER_UID, CALLER);
        // The calling uid is static shadow state, so it stays set for the rest of the test.
        // MarketDownloadServiceProgressTest calls this method for the same set-up.
        ShadowBinder.setCallingUid(CALLER_UID);
    }

    @Test
    public void callerStartsCancelsAndHearsFailures() throws Exception {
        MarketServer server = LocalMarket.start();
        try {
            IMarketDownloadService service = bindAsCaller();
            BlockingQueue<String> failures = new LinkedBlockingQueue<>();
            // The caller's own callback binder; failures arrive as call 4 (package, code, ...).
            Binder callback = new Binder() {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                    data.enforceInterface("com.xiaomi.market.IDownloadCallback");
                    // Only call 4 is recorded, as the package plus the int after it, e.g.
                    // "com.example.camera 1002". Every other call is acknowledged and ignored.
                    if (code == 4) {
                        failures.add(data.readString() + " " + data.readInt());
                    }
                    reply.writeNoException();
                    return true;
                }
            };
            assertTrue(service.registerCallback(IDownloadCallback.IDownloadCallbackStub.asInterface(callback)));
            // getStatus is expected to answer 2 before any task has been started.
            assertEquals(2, service.getStatus());

            Bundle start = new Bundle();
            start.putString("callerPackage", CALLER);
            start.putString("packageName", "com.example.camera");
            start.putString("ref", "folder");
            // Without a nonce the request lacks a parameter: refused, and the caller hears 1002.
            assertFalse(service.startTask(start));
            // poll waits up to 10 s for the callback. On a timeout it returns null, and the
            // equality fails.
            assertEquals("com.example.camera 1002", failures.poll(10, TimeUnit.SECONDS));

            // The same bundle is reused, so only the nonce is added and caller, package and ref
            // stay as before.
            start.putString("nonce", "n-1");
            assertTrue(service.startTask(start));
            // This is checked right after startTask returns, so the task must already be
            // registered by then.
            assertTrue(service.isTaskRunning("com.example.camera"));
            assertTrue(service.cancel("com.example.camera"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLaterStartWithoutRefLeavesTheRunningDownloadsRefInfo() throws Exception {
        MarketServer server = LocalMarket.start();
        try {
            server.grantDownloads(CALLER);
            IMarketDownloadService service = bindAsCaller();
            // MarketApp queues its deferred start-up (it reloads tasks) for idle: downloads wait for it.
            new Handler(Looper.getMainLooper()).post(() -> { });
            // idleMainLooper runs every task already queued on the main looper, so the deferred
            // start-up has run before the first startTask.
            ShadowLooper.idleMainLooper();
            Bundle camera = new Bundle();
            camera.putString("callerPackage", CALLER);
            camera.putString("packageName", "com.example.camera");
            camera.putString("ref", "folder");
            camera.putString("nonce", "n-1");
            assertTrue(service.startTask(camera));
            // UpdateTestEnv.await idles the main looper in 50 ms steps for up to 20 s until info
            // for the package exists.
            assertTrue(UpdateTestEnv.await(() -> DownloadInstallInfo.getInfo("com.example.camera") != null));
            // The RefInfo object itself is kept, so any later change to it would show in the
            // asserts below.
            RefInfo running = DownloadInstallInfo.getInfo("com.example.camera").getRefInfo();

            // The same caller starts another package without a ref, from the RefInfo stored for it.
            Bundle weather = new Bundle();
            // This bundle has no callerPackage and no ref. The call still comes from CALLER_UID.
            weather.putString("packageName", "com.example.weather");
            weather.putString("nonce", "n-2");
            assertTrue(service.startTask(weather));
            // The running download's extras still name camera and nonce n-1, which means the
            // second start did not write weather's values into that object. The nonce is stored
            // under RefInfo.AUTH_PARAM_PREFIX plus "nonce".
            assertEquals("com.example.camera", running.getExtraParam("packageName"));
            assertEquals("n-1", running.getExtraParam(RefInfo.AUTH_PARAM_PREFIX + "nonce"));
        } finally {
            server.stop();
        }
    }
}
