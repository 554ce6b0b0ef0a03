package com.xiaomi.mipicks.openstore.platform.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Process;

import app.install.session.InstallTestHost;
import app.install.session.ShadowStagingSession;

import com.xiaomi.mipicks.openstore.core.EventMsg;
import com.xiaomi.mipicks.openstore.core.ProcessCallback;
import com.xiaomi.mipicks.openstore.core.ProcessService;
import com.xiaomi.mipicks.openstore.core.process.OpenProcessService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

/**
 * A trusted caller (the store's own uid) asks the open-store service to update an installed
 * app; the update steps of UpdateCall answer through the registered callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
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

    /** The step events and codes that came back through the callback, as "EVENT:code". */
    private static String steps(List<EventMsg> replies) throws Exception {
        StringBuilder steps = new StringBuilder();
        for (EventMsg reply : replies) {
            steps.append(reply.getEvent()).append(':').append(codeOf(reply)).append(' ');
        }
        return steps.toString().trim();
    }

    @Test
    public void updateRequestRunsTheUpdateSteps() throws Exception {
        // Version 5 of the app is installed before the store loads its installed apps.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.versionCode = 5;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(game);
        InstallTestHost host = new InstallTestHost();
        host.server.addApp(new MarketServer.App("1004", GAME, "Clips", 20, "2.0", "Entertainment"));
        try {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
            // The store's own process calls: the trust check passes it.
            ShadowBinder.setCallingUid(Process.myUid());
            shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.xiaomi.discover");

            ProcessService service = ProcessService.ServiceStub.asInterface(Robolectric.setupService(OpenProcessService.class)
                    .onBind(new Intent("com.xiaomi.mipicks.action.OPEN_STORE_SERVICE").setPackage("com.xiaomi.discover")));
            List<EventMsg> replies = new CopyOnWriteArrayList<>();
            service.registerCallback(PARTNER, new ProcessCallback.CallbackStub() {
                @Override
                public String handleEvent(EventMsg msg) {
                    replies.add(msg);
                    return "";
                }
            });

            // Not installed: the local check ends the request with 102.
            service.postEvent(request("com.ss.android.ugc.tiktok.lite", 1));
            assertTrue(host.await(() -> replies.size() == 1));
            assertEquals("EVENT_LOCAL_CHECK:102", steps(replies));
            replies.clear();

            // Installed, on the white list, enabled and not a system app, and newer on the server:
            // local check, server check and download pass, then the session installs version 20.
            service.postEvent(request(GAME, 5));
            assertTrue(host.await(() -> replies.size() == 3));
            assertEquals("EVENT_LOCAL_CHECK:0 EVENT_DOWNLOAD:0 EVENT_UPDATE_APP_DEFAULT:0", steps(replies));
            assertEquals(List.of(GAME), ShadowStagingSession.installed);
            assertEquals(20, app.getPackageManager().getPackageInfo(GAME, 0).versionCode);
        } finally {
            host.server.stop();
        }
    }
}
