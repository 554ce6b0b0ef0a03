/*
 * Builds a signature conflict under Robolectric: refusedUpdate registers Notes under a foreign
 * signature, asks InstallChecker to install the catalog entry, and builds the
 * SignatureCheckActivity the installer starts. Each test then presses a dialog button and waits
 * through InstallTestHost.await for work that may end after the click. Cancel must end in a
 * failure notification and keep the old version. Remove must uninstall and then install the new
 * version. A dialog restored after the activity's static app info is cleared must still name the
 * app. Each test creates its own InstallTestHost, whose server tearDown stops while also clearing
 * the staging flag.
 */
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
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The installer refuses an update signed with another key than the installed app; the dialog
 * asks to remove the old app: remove takes it off and installs the new version, cancel ends the
 * install (failed, with its notification).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStagingSession.class)
public class SignatureCheckActivityTest {
    /**
     * Assigned as the first step of each test; tearDown stops its server, so every test here must
     * create one.
     */
    private InstallTestHost host;

    @After
    public void tearDown() {
        AppUtils.isStaging = false;
        host.server.stop();
    }

    @Test
    public void refusedUpdateAsksAndCancelEndsTheInstall() throws Exception {
        host = new InstallTestHost();
        SignatureCheckActivity activity = refusedUpdate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The message text is also the assertion's failure text, so a failing run shows what the
        // dialog said; it must carry the app's label.
        assertTrue(message.getText().toString(), message.getText().toString().contains("Notes"));
        // Checked before any button press, so a notification found later comes from the button and
        // not from the refusal itself.
        assertFalse(failureNotified());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The outcome of the cancel may arrive after performClick returns, so the test polls
        // failureNotified instead of checking once.
        assertTrue("install not ended", host.await(this::failureNotified));
        assertTrue(activity.isFinishing());
        // No progress entry may remain for the package once the install has ended.
        assertNull(ProgressManager.getProgress("com.example.notes"));
        assertEquals(7, DownloadInstallInfo.getInfo("com.example.notes").getErrorCodeValue()); // cancelled by the user
        // Version 10, set in refusedUpdate, is still installed: cancelling leaves the old package
        // untouched.
        assertEquals(10, host.app.getPackageManager().getPackageInfo("com.example.notes", 0).versionCode);
    }

    @Test
    public void removeOldAppRemovesItAndTheNewVersionInstalls() throws Exception {
        host = new InstallTestHost();
        // Android grants the store, a system app, the permissions its manifest requests.
        shadowOf(host.app).grantPermissions(host.app.getPackageManager()
                .getPackageInfo(host.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        SignatureCheckActivity activity = refusedUpdate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the system removes the old app once the store asks (its worker thread waits for the answer)
        assertTrue("old app not removed", host.await(() -> {
            // Robolectric holds uninstall callbacks until this call, so each poll delivers any
            // that arrived since the last one; without it the deletion would never report back and
            // the worker would keep waiting.
            shadowOf(host.app.getPackageManager()).doPendingUninstallCallbacks();
            return shadowOf(host.app.getPackageManager()).getDeletedPackages().contains("com.example.notes");
        }));
        // Success is read from the installed set of ShadowStagingSession, the shadow named in
        // @Config, rather than from the package manager.
        assertTrue("new version not installed", host.await(() -> ShadowStagingSession.installed.contains("com.example.notes")));
        assertTrue(activity.isFinishing());
        // (Robolectric keeps a deleted package flagged as not installed, even once installed again)
        assertEquals(30, shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo("com.example.notes").versionCode);
    }

    @Test
    public void dialogRestoredAfterTheProcessIsKilledNamesTheApp() throws Exception {
        host = new InstallTestHost();
        // The intent captured by refusedUpdate is reused, so both rebuilt activities get the same
        // extras as the one the installer started.
        Intent intent = refusedUpdate().getIntent();
        // the system saves the activity showing the dialog, kills the process (its statics go) and restores it
        Bundle saved = new Bundle();
        // A second activity with the same intent is paused, stopped and has its state saved into
        // the bundle, as the system does before it kills the process.
        Robolectric.buildActivity(SignatureCheckActivity.class, intent).setup().pause().stop().saveInstanceState(saved);
        // Clearing the private static appInfo by reflection has the effect of a killed process, so
        // the restored dialog can only learn the app from the saved bundle or the intent.
        ReflectionHelpers.setStaticField(SignatureCheckActivity.class, "appInfo", null);
        // setup(saved) passes the bundle to the new activity's create and restore steps, which
        // must rebuild and show the dialog.
        Robolectric.buildActivity(SignatureCheckActivity.class, intent).setup(saved);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Notes"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the restored dialog must still end the install with the same failure
        // notification.
        assertTrue("install not ended", host.await(this::failureNotified));
    }

    /** Notes 10 is installed under another key; updating it to the catalog's 30 opens the signature dialog. */
    private SignatureCheckActivity refusedUpdate() throws Exception {
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.notes";
        old.versionCode = 10;
        // Any signature unlike the new package's triggers the refusal; the bytes carry no other
        // meaning.
        old.signatures = new Signature[] {new Signature("another key".getBytes())};
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        shadowOf(host.app.getPackageManager()).installPackage(old);
        // The activity the installer opens is not started by Robolectric on its own, so the next
        // lines capture its intent from the application.
        InstallChecker.install(AppInfo.getFromServer("1001", null), new RefInfo("updates", 0));

        // peekNextStartedActivity leaves the intent queued, so polling does not consume it, and
        // getNextStartedActivity then takes it.
        assertTrue(host.await(() -> shadowOf(host.app).peekNextStartedActivity() != null));
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        return Robolectric.buildActivity(SignatureCheckActivity.class, intent).setup().get();
    }

    /**
     * Returns true only when some posted notification has the title Notes and the download-fail
     * text; String.valueOf turns a missing extra into "null", so the comparison fails instead of
     * throwing.
     */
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
