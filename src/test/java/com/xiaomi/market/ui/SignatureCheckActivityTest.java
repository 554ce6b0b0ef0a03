package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import app.install.session.InstallTestHost;
import app.install.session.ShadowStagingSession;

import com.xiaomi.discover.R;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * U7: the installer refuses an update signed with another key than the installed app; the dialog
 * asks to remove the old app, and cancel ends the install (failed, with its notification).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
public class SignatureCheckActivityTest {
    private InstallTestHost host;

    @After
    public void tearDown() {
        AppUtils.isStaging = false;
        host.server.stop();
    }

    @Test
    public void refusedUpdateAsksAndCancelEndsTheInstall() throws Exception {
        host = new InstallTestHost();
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.notes";
        old.versionCode = 10;
        old.signatures = new Signature[] {new Signature("another key".getBytes())};
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        shadowOf(host.app.getPackageManager()).installPackage(old);
        InstallChecker.install(AppInfo.getFromServer("1001", null), new RefInfo("updates", 0));

        assertTrue(host.await(() -> shadowOf(host.app).peekNextStartedActivity() != null));
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        SignatureCheckActivity activity = Robolectric.buildActivity(SignatureCheckActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Notes"));
        assertFalse(failureNotified());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue("install not ended", host.await(this::failureNotified));
        assertTrue(activity.isFinishing());
        assertNull(ProgressManager.getProgress("com.example.notes"));
        assertEquals(7, DownloadInstallInfo.getInfo("com.example.notes").getErrorCodeValue()); // cancelled by the user
        assertEquals(10, host.app.getPackageManager().getPackageInfo("com.example.notes", 0).versionCode);
    }

    private boolean failureNotified() {
        for (Notification n : shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("Notes".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) && host.app
                    .getString(R.string.download_fail).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }
}
