package com.xiaomi.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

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
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app, BaseApp.sApplication);
        // handleVersionChange stored this build's version code.
        assertEquals(2000874, PrefUtils.getInt2("version"));
    }
}
