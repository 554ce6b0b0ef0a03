package com.xiaomi.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.util.FirebaseManager;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application starts in the main process and runs its deferred start-up work. */
@RunWith(RobolectricTestRunner.class)
public class MarketAppTest {
    /** Lets the main looper go idle, as it does once the application has started: the deferred work runs. */
    private static MarketApp runDeferredWork() {
        MarketApp app = (MarketApp) RuntimeEnvironment.getApplication();
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // The deferred work registered the package monitor.
        assertTrue(shadowOf(app).hasReceiverForIntent(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))));
        return app;
    }

    @Test
    public void startsFromManifestAndRunsIdleWork() {
        MarketApp app = runDeferredWork();
        assertSame(app, BaseApp.sApplication);
        // handleVersionChange stored this build's version code.
        assertEquals(2000874, PrefUtils.getInt("version"));
    }

    @Test
    public void startAfterAgreementSetsUpAnalyticsAndServerTime() throws Exception {
        // A later start: the user agreed before; analytics and the server-time request start too
        // (the request fails quietly here: the built-in host resolves nowhere).
        PrivacyUtils.agreePrivacy();
        runDeferredWork();
        assertTrue(PrivacyUtils.isAgreed());
        // Firebase starts from the res options and the manifest's registrars; its installation id
        // (made offline) becomes the client instance id.
        assertNotNull(FirebaseManager.getFirebaseApp());
        assertTrue(UpdateTestEnv.await(() -> !PrefUtils.getString("client_instance_id", "").isEmpty()));
    }
}
