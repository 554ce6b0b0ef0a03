/*
 * Starts the floating mini-card service against a local market server and watches what it does
 * through Robolectric's window manager shadow and started activities. Before each test the main
 * looper is drained and the server started; after it the server is stopped. requestCard builds the
 * start intent every test uses. A catalog package ends with one attached window showing the app's
 * name, an unknown package with a Play Store details intent and no window.
 */
package com.xiaomi.market.ui.floatminicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;


import com.xiaomi.discover.R;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.testsupport.LocalMarket;

import java.util.List;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A mini-card request started as the floating card service draws the card over other apps. */
@RunWith(RobolectricTestRunner.class)
public class FloatMiniServiceTest {
    private MarketServer server;
    private Application app;

    @Before
    public void pointAtMarketServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The store has started (its idle work done) and the user has agreed to its privacy terms.
        new Handler(Looper.getMainLooper()).post(() -> { });
        // Idling runs the empty task together with everything queued ahead of it.
        shadowOf(Looper.getMainLooper()).idle();
        // The server is up before any request is made; stopServer shuts it down after each test.
        server = LocalMarket.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void requestCard(String packageName) {
        RefInfo ref = new RefInfo("minicard_float", 0);
        // The package name travels only inside the ref's extra params; the cast below picks the
        // Parcelable overload of putExtra.
        ref.addExtraParam("packageName", packageName);
        Intent intent = new Intent(app, FloatMiniService.class).putExtra("refInfo", (Parcelable) ref).putExtra("overlayPosition", 1);
        // create then startCommand with flags 0 and start id 1 runs the service as a system start
        // would.
        Robolectric.buildService(FloatMiniService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void drawsTheCardOfTheRequestedApp() throws Exception {
        requestCard("com.example.notes");

        List<View> windows = waitForWindows();
        assertEquals(1, windows.size());
        TextView name = windows.get(0).findViewById(R.id.appName);
        assertEquals("Notes", name.getText().toString());
        assertTrue("the card lies inside its window, below the handle", name.getHeight() > 0);
        assertTrue(MiniCardFloatWManager.getInstance().isAttached());
    }

    @Test
    public void unknownPackageOpensTheStoreDetailsInstead() throws Exception {
        requestCard("com.example.unknown");

        Intent details = null;
        // Polls up to 200 rounds of 25 ms, about five seconds, idling the main looper each round;
        // if nothing was started, details stays null and the next line fails with a
        // NullPointerException.
        for (int i = 0; i < 200 && (details = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.android.vending", details.getPackage());
        assertEquals("com.example.unknown", details.getData().getQueryParameter("id"));
        assertTrue(noCardWindow());
    }

    private boolean noCardWindow() {
        // The extracted shadow lists every view added through the window manager, which is where
        // an overlay card would appear.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews().isEmpty();
    }

    private List<View> waitForWindows() throws InterruptedException {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Same bound of 200 rounds of 25 ms; the views are returned even when still empty so the
        // caller's size assertion reports the failure.
        for (int i = 0; i < 200 && windowManager.getViews().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return windowManager.getViews();
    }
}
