/*
 * Opens MeteredUpdateConfirmActivity, checks that its window carries the translucent navigation
 * flag and that the dialog shows the "Mobile data" title and a "Confirm" button. Pressing Confirm
 * must record the confirmation, set the system auto-update setting to 2 and finish the activity. A
 * second start with the same intent must finish at once because the question was already answered.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.util.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The metered-network question, hosted by DialogActivity, on the shared base's translucent window; confirm turns on updates over any network. */
@RunWith(RobolectricTestRunner.class)
public class MeteredUpdateConfirmActivityTest {
    @Test
    public void confirmAllowsMeteredUpdatesThenIsNotAskedAgain() {
        Application app = UpdateTestEnv.app();
        // showInAllRegion is set to true so the dialog is offered here.
        Intent intent = new Intent(app, MeteredUpdateConfirmActivity.class).putExtra("showInAllRegion", true);
        MeteredUpdateConfirmActivity activity = Robolectric.buildActivity(MeteredUpdateConfirmActivity.class, intent)
                .setup().get();
        // Idling lets the dialog that the activity posts appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The shared base's window style, as the dialog host applies it
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
        // The latest dialog is the one this activity just showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mobile data", shadowOf(dialog).getTitle().toString());
        assertEquals("Confirm", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posts before the settings are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsUtils.isMeteredConfirmClicked());
        // 2 is the value the confirm step writes.
        assertEquals(2, SettingsUtils.getSysAppAutoUpdate());
        assertTrue(activity.isFinishing());

        // Same intent as before; the stored confirmation is what makes this start finish
        // immediately.
        MeteredUpdateConfirmActivity again = Robolectric.buildActivity(MeteredUpdateConfirmActivity.class, intent)
                .setup().get();
        assertTrue("asked again", again.isFinishing());
    }
}
