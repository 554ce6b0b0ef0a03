package com.xiaomi.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1: the manifest's application starts in the main process and runs its deferred start-up work. */
@RunWith(RobolectricTestRunner.class)
public class MarketAppTest {
    @Test
    public void startsFromManifestAndRunsIdleWork() {
        MarketApp app = (MarketApp) RuntimeEnvironment.getApplication();
        // The main looper goes idle once the application has started: the deferred work runs.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app, BaseApp.sApplication);
        // handleVersionChange stored this build's version code.
        assertEquals(2000874, PrefUtils.getInt2("version"));
        // The deferred work registered the package monitor.
        assertTrue(shadowOf(app).hasReceiverForIntent(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))));
    }
}
