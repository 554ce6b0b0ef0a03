package com.xiaomi.market.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.util.AppUtils;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** U7: an update signed differently asks to remove the old app; cancel closes the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureCheckActivityTest {
    private MarketServer server;

    @After
    public void tearDown() {
        AppUtils.isStaging = false;
        server.stop();
    }

    @Test
    public void asksAndCancelCloses() throws Exception {
        Application app = UpdateTestEnv.app();
        server = UpdateTestEnv.startServer();
        UpdateTestEnv.install("com.example.notes", 10);
        UpdateInfoManager.getInstance().refresh(true);
        assertTrue(UpdateTestEnv.await(() -> LocalAppManager.getInstance().getUpdateAppInfo("com.example.notes") != null));
        AppInfo notes = LocalAppManager.getInstance().getUpdateAppInfo("com.example.notes");
        InstallChecker.install(notes, new RefInfo("updates", 0));
        assertTrue(UpdateTestEnv.await(() -> DownloadInstallInfo.getInfo("com.example.notes") != null));

        SignatureCheckActivity.start2(app, notes.appId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SignatureCheckActivity activity = Robolectric.buildActivity(SignatureCheckActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Notes"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
