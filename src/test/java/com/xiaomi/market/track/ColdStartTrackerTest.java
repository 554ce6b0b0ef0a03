package com.xiaomi.market.track;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.AppGlobals;

import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Once the user has agreed, the cold-start timing of the first screen goes through TrackUtils
 * to the tracking endpoint of the market server the host setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTrackerTest {
    @Test
    public void firstScreenTimingReachesTrackingServer() throws Exception {
        MarketServer server = new MarketServer(0).start();
        try {
            // The application's deferred start-up work runs once the main looper goes idle.
            new Handler(Looper.getMainLooper()).post(() -> { });
            ShadowLooper.idleMainLooper();
            PrefUtils.putString("pref_key_host", "127.0.0.1:" + server.getPort());
            PrivacyUtils.agreePrivacy();
            int before = server.getUploadCount("statistics/pubsub");

            Robolectric.buildActivity(Activity.class).create();
            AppGlobals.getTracker().reportTtid(1, "update");

            for (int i = 0; i < 200 && server.getUploadCount("statistics/pubsub") == before; i++) {
                Thread.sleep(50);
            }
            assertTrue(server.getUploadCount("statistics/pubsub") > before);
        } finally {
            server.stop();
        }
    }
}
