/*
 * Drives the settings screen under Robolectric with the staging flag set before the activity is
 * built. It reads each preference from the fragment found by its tag and checks that each change
 * reaches the stored settings and that the trace entry starts the debug screen.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.SettingsUtils;

import miuix.preference.CheckBoxPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen changes auto-update and the update notification, and opens the trace tool. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @After
    public void tearDown() {
        // AppUtils.isStaging is a static that outlives the test, so it is reset here; @After runs
        // even when an assertion failed part-way through.
        AppUtils.isStaging = false;
    }

    @Test
    public void changesPreferencesAndOpensTraceTool() throws Exception {
        UpdateTestEnv.app();
        AppUtils.isStaging = true;
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The cast assumes the activity added its fragment under this exact tag; findFragmentByTag
        // returns null otherwise, and the next lookup would throw.
        SettingPreferenceFragment fragment = (SettingPreferenceFragment)
                activity.getSupportFragmentManager().findFragmentByTag("SettingPreferenceFragment");

        ListPreference autoUpdate = fragment.findPreference("pref_key_auto_update");
        assertEquals("Update over Wi-Fi only", autoUpdate.getSummary().toString());
        choose(autoUpdate, "always");
        // The test waits for the stored value through UpdateTestEnv.await instead of reading it
        // once, so a write that lands later still passes; the summary is checked only after that.
        assertTrue(UpdateTestEnv.await(() -> SettingsUtils.getSysAppAutoUpdate() == 2));
        assertEquals("Update over any network", autoUpdate.getSummary().toString());

        CheckBoxPreference notification = fragment.findPreference("pref_key_update_notification");
        assertTrue(notification.isChecked());
        // One click flips the box, and the stored flag is read straight after with no wait, so
        // this change must be written before performClick returns.
        notification.performClick();
        assertFalse(SettingsUtils.isUpdateNotificationEnabled());

        Preference traceTool = fragment.findPreference("pref_key_check_update_trace_tool");
        traceTool.performClick();
        // getNextStartedActivity takes the first queued start, so the trace entry's start must be
        // the first one this activity made.
        assertEquals(CheckUpdateDebugActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** What the list dialog does with the entry picked. */
    private static void choose(ListPreference preference, String value) {
        // Follows ListPreference's own dialog path: setValue runs only if the change listener
        // accepts the value, so a listener that rejects it leaves both the value and the summary
        // unchanged.
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }
}
