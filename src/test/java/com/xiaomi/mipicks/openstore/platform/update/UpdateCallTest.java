package com.xiaomi.mipicks.openstore.platform.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Process;

import com.xiaomi.market.testsupport.LocalMarket;
import com.xiaomi.mipicks.openstore.core.EventMsg;
import com.xiaomi.mipicks.openstore.core.ProcessCallback;
import com.xiaomi.mipicks.openstore.core.ProcessService;
import com.xiaomi.mipicks.openstore.core.process.OpenProcessService;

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

/**
 * O1: a trusted caller (the store's own uid) asks the open-store service to update an installed
 * app; the update steps of UpdateCall answer through the registered callback.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCallTest {
    private static final String PARTNER = "com.tiktok.manager";
    /** One of the apps the service may update silently (the default white list). */
    private static final String GAME = "com.zhiliaoapp.musically.go";

    private static EventMsg request(String packageName, int versionCode) {
        String json = "{\"appInfo\":{\"packageName\":\"" + packageName + "\",\"versionCode\":" + versionCode
                + "},\"category\":\"updateapp\",\"event\":\"EVENT_UPDATE_APP_DEFAULT\"}";
        return new EventMsg(PARTNER, "com.xiaomi.discover", "updateapp", 0, "EVENT_UPDATE_APP_DEFAULT", json, null, 0, true);
    }

    /** The step's result code that a reply carries. */
    private static int codeOf(EventMsg reply) throws Exception {
        return new org.json.JSONObject(reply.getJson()).getInt("responseCode");
    }

    @Test
    public void updateRequestRunsTheUpdateSteps() throws Exception {
        MarketServer server = LocalMarket.start();
        server.addApp(new MarketServer.App("1004", GAME, "Clips", 20, "2.0", "Entertainment"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo game = new PackageInfo();
            game.packageName = GAME;
            game.versionCode = 5;
            game.applicationInfo = new ApplicationInfo();
            game.applicationInfo.packageName = game.packageName;
            game.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(game);
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
            ShadowBinder.setCallingUid(Process.myUid());
            shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.xiaomi.discover");

            ProcessService service = ProcessService.ServiceStub.asInterface(Robolectric.setupService(OpenProcessService.class)
                    .onBind(new Intent("com.xiaomi.mipicks.action.OPEN_STORE_SERVICE").setPackage("com.xiaomi.discover")));
            BlockingQueue<EventMsg> replies = new LinkedBlockingQueue<>();
            service.registerCallback(PARTNER, new ProcessCallback.CallbackStub() {
                @Override
                public String handleEvent(EventMsg msg) {
                    replies.add(msg);
                    return "";
                }
            });

            // Not installed: the local check ends the request with 102.
            service.postEvent(request("com.ss.android.ugc.tiktok.lite", 1));
            EventMsg absent = replies.poll(20, TimeUnit.SECONDS);
            assertEquals("EVENT_LOCAL_CHECK", absent.getEvent());
            assertEquals(102, codeOf(absent));

            // Installed, on the white list, enabled and not a system app: the local check passes
            // and the request goes on to the server check and the download.
            service.postEvent(request(GAME, 5));
            EventMsg local = replies.poll(20, TimeUnit.SECONDS);
            assertEquals("EVENT_LOCAL_CHECK", local.getEvent());
            assertEquals(0, codeOf(local));
        } finally {
            server.stop();
        }
    }
}
