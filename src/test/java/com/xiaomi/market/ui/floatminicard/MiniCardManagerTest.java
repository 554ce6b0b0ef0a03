package com.xiaomi.market.ui.floatminicard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;


import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.testsupport.LocalMarket;
import com.xiaomi.market.util.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import marketserver.MarketServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Days after a mini-card install, unlocking the phone reminds the user of the unopened app. */
@RunWith(RobolectricTestRunner.class)
public class MiniCardManagerTest {
    private static final String PACKAGE = "com.example.weather";

    @Test
    public void unlockPostsTheReminderOfAnUnopenedInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The store has started (its idle work done) and the user has agreed to its privacy terms.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        MarketServer server = LocalMarket.start();
        try {
            // The operator turns on reminders for apps installed from mini cards; the app syncs its config.
            JSONObject reminders = new JSONObject().put("clientType", Constants.StateDefaults.defaultState)
                    .put("pushActiveSwitchV2", true).put("pushActiveRef", new JSONArray().put("minicard%"));
            server.putConfig(CloudConfig.MINICARD_ACTIVE_CONFIG,
                    new JSONObject().put("value", new JSONObject().put("configs", new JSONArray().put(reminders))));
            CloudConfig.get().syncConfigFromServer();

            // Weather was installed from a mini card four days ago and never opened.
            PackageInfo installed = new PackageInfo();
            installed.packageName = PACKAGE;
            shadowOf(app.getPackageManager()).installPackage(installed);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
            for (int i = 0; i < 200 && !LocalAppManager.getInstance().isInstalled(PACKAGE); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            RefInfo ref = new RefInfo("minicard", 0);
            ref.addExtraParam("pageRef", "minicard_float");
            InstallRecord.getTemp(PACKAGE).setAppId("1002").setDisplayName("Weather")
                    .setInstallTime(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).setRefInfo(ref).update();

            // The user unlocks the phone; the store looks at unopened installs two seconds later.
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < 200 && !titles.contains("Weather"); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                titles.clear();
                for (Notification posted : shadowOf(notifications).getAllNotifications()) {
                    titles.add(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));
                }
            }
            assertTrue(titles.toString(), titles.contains("Weather"));
        } finally {
            server.stop();
        }
    }
}
