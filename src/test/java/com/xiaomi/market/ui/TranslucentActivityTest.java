/*
 * Exercises the two ways TranslucentActivity is launched, using a ResultReceiver that records each
 * result code in order. follow takes the next activity the application started, builds it as the
 * Inner or Outer class according to the end of its component name, and idles the main looper. The
 * first test answers the Inner dialog and then returns an Outer target's result, and the results
 * from both build up in one list. The second test checks that a launch with 2 makes the Outer
 * activity request the storage permission.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;

import com.xiaomi.market.data.UpdateTestEnv;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The install helper shows the self-update question and runs a target for its result. */
@RunWith(RobolectricTestRunner.class)
public class TranslucentActivityTest {
    /**
     * Shared by both launches in a test, so the expected list grows: one entry after the dialog
     * and two after the target.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * With a null handler, onReceiveResult runs on the thread that sends, so results is filled by
     * the time send returns.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
            results.add(resultCode);
        }
    };

    @Test
    public void selfInstallDialogAndTargetResult() {
        Application app = UpdateTestEnv.app();
        TranslucentActivity.launchWithReceiver(receiver, 4);
        ActivityController<? extends Activity> inner = follow(app);
        assertEquals(TranslucentActivityInner.class, inner.get().getClass());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the activity has finished before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inner.get().isFinishing());
        // results is checked only after destroy, so the code may be sent either from the click or
        // during teardown.
        inner.destroy();
        assertEquals(List.of(Activity.RESULT_OK), results);

        Intent target = new Intent("com.example.CONFIRM");
        TranslucentActivity.launchWithIntent(receiver, 1, target);
        ActivityController<? extends Activity> outer = follow(app);
        assertEquals(TranslucentActivityOuter.class, outer.get().getClass());
        Intent started = shadowOf(outer.get()).getNextStartedActivity();
        assertEquals("com.example.CONFIRM", started.getAction());
        // receiveResult hands RESULT_OK to the outer activity as though the confirm screen had
        // returned it.
        shadowOf(outer.get()).receiveResult(started, Activity.RESULT_OK, null);
        outer.destroy();
        assertEquals(List.of(Activity.RESULT_OK, Activity.RESULT_OK), results);
    }

    @Test
    public void firstStorageRequestShowsTheSystemPrompt() {
        Application app = UpdateTestEnv.app();
        TranslucentActivity.launchWithReceiver(receiver, 2);
        ActivityController<? extends Activity> outer = follow(app);
        assertEquals(TranslucentActivityOuter.class, outer.get().getClass());
        ShadowActivity.PermissionsRequest asked = shadowOf(outer.get()).getLastRequestedPermission();
        assertTrue("no system prompt", asked != null);
        // requestedPermissions is an array; wrapping it in List.of compares contents and order.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
    }

    private static ActivityController<? extends Activity> follow(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Any component name that does not end in Inner is built as Outer, so a third activity
        // class would be built as the wrong type.
        Class<? extends Activity> cls = intent.getComponent().getClassName().endsWith("Inner")
                ? TranslucentActivityInner.class : TranslucentActivityOuter.class;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Runs work posted during create and resume, so it is done before the caller looks at the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
