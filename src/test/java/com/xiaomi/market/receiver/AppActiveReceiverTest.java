package com.xiaomi.market.receiver;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.RefInfo;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E8: an activation broadcast for an app the store installed uploads its activation record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppActiveReceiverTest {
    @After
    public void tearDown() {
        UpdateTestEnv.reset();
    }

    @Test
    public void activationOfAnInstalledAppIsUploaded() throws Exception {
        Application app = UpdateTestEnv.app();
        MarketServer server = UpdateTestEnv.startServer();
        UpdateTestEnv.install("com.example.notes", 30);
        // What the store records when it has installed the app.
        InstallRecord.getTemp("com.example.notes").setAppId("1001").setRefInfo(new RefInfo("search", 1L))
                .setInstallTime(System.currentTimeMillis()).cache();

        app.sendBroadcast(new Intent().setClassName(app, AppActiveReceiver.class.getName())
                .putExtra("package", "com.example.notes").putExtra("installer", app.getPackageName()));
        assertTrue(UpdateTestEnv.await(() -> server.getUploadCount("statistics/appactive") == 1));
    }
}
