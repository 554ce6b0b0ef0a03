package com.xiaomi.market.autodownload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.testsupport.LocalMarket;
import com.xiaomi.market.ui.floatminicard.FloatMiniService;
import com.xiaomi.market.ui.floatminicard.MiniCardFloatWManager;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A mini card asked for by an app with a download grant starts the download by itself; without one it does not. */
@RunWith(RobolectricTestRunner.class)
public class AutoInstallerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyAGrantedCallerStartsTheDownload() throws Exception {
        // The store has started (its idle work done) and the user has agreed to its privacy terms.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        MarketServer server = LocalMarket.start();
        try {
            server.grantDownloads("com.example.granted");

            // The card shows, and the install decision is taken as it shows.
            requestCard("com.example.other", "com.example.weather");
            MiniCardFloatWManager cards = MiniCardFloatWManager.getInstance();
            for (int i = 0; i < 200 && !(cards.isAttached() && "com.example.weather".equals(cards.getPackageName())); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(cards.isAttached());
            assertNull(DownloadInstallInfo.getInfo("com.example.weather"));

            requestCard("com.example.granted", "com.example.camera");
            DownloadInstallInfo granted = null;
            for (int i = 0; i < 200 && (granted = DownloadInstallInfo.getInfo("com.example.camera")) == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(granted);
        } finally {
            server.stop();
        }
    }

    /** The caller app opens a floating mini card for the package, naming itself as the caller. */
    private void requestCard(String caller, String packageName) {
        RefInfo ref = new RefInfo("minicard_float", 0);
        ref.addExtraParam("packageName", packageName);
        ref.addExtraParam("callerPackage", caller);
        ref.addExtraParam("sourcePackage", caller);
        Intent intent = new Intent(app, FloatMiniService.class).putExtra("refInfo", (Parcelable) ref)
                .putExtra("callerPackage", caller);
        Robolectric.buildService(FloatMiniService.class, intent).create().startCommand(0, 1);
    }
}
