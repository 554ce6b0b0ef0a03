package com.xiaomi.market.receiver;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.market.data.UpdateTestEnv;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An activation broadcast for an app the store installed uploads its activation record. */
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
        UpdateTestEnv.installFromStore("com.example.notes", 30);

        app.sendBroadcast(new Intent().setClassName(app, AppActiveReceiver.class.getName())
                .putExtra("package", "com.example.notes").putExtra("installer", app.getPackageName()));
        // The server opens the sealed upload and finds the activation of the package in it.
        assertTrue(UpdateTestEnv.await(() -> server.getActivationCount("com.example.notes") == 1));
    }
}
