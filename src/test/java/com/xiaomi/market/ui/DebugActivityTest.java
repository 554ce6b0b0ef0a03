/*
 * Opens DebugActivity with the static staging flag on, finds the settings fragment and picks the
 * last staging mode the way a user's choice is applied. It then waits until Constants.appsUrl
 * differs from its earlier value and checks that the preference summary shows the picked entry.
 */
package com.xiaomi.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.preference.ListPreference;

import com.xiaomi.market.data.UpdateTestEnv;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug host shows the staging options; a staging mode picked switches the environment. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    /**
     * AppUtils.isStaging is a static flag the test sets, so it is put back after each test.
     */
    @After
    public void tearDown() {
        AppUtils.isStaging = false;
    }

    @Test
    public void stagingModeSwitchesTheEnvironment() throws Exception {
        UpdateTestEnv.app();
        // The flag is on before the activity is built, so the fragment is created with the staging
        // options present.
        AppUtils.isStaging = true;
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The fragment is looked up by its tag, the simple class name; a different tag gives null
        // and a NullPointerException on the next line.
        SettingPreferenceFragment fragment = (SettingPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingPreferenceFragment.class.getSimpleName());
        ListPreference staging = fragment.findPreference("pref_key_staging_mode");
        assertNotNull(staging);
        // The URL is captured before the change so the wait below can detect that it moved.
        String before = Constants.appsUrl;
        // Takes the last entry value; with values a, b, c this picks c.
        String mode = staging.getEntryValues()[staging.getEntryValues().length - 1].toString();
        // callChangeListener runs the listener as a user's pick would and may refuse; only an
        // accepted value is stored by setValue.
        if (staging.callChangeListener(mode)) {
            staging.setValue(mode);
        }
        // The switch may finish after this call returns, so the test waits for the URL to change
        // rather than reading it once.
        assertTrue("environment kept", UpdateTestEnv.await(() -> !Constants.appsUrl.equals(before)));
        assertEquals(staging.getEntry().toString(), String.valueOf(staging.getSummary()));
    }
}
