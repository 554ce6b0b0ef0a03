/*
 * Hosts a one-item preference screen on a miuix AppCompatActivity and checks that tapping the row
 * checks the SingleChoicePreference. ChoiceScreen adds ChoiceFragment in onCreate and the fragment
 * builds its screen in code. The test then finds the preference by key, clicks the first list row
 * and idles the main looper before each check.
 */
package miuix.preference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceScreen;

import miuix.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A settings screen on the miuix activity base opens and a tapped choice gets checked. */
@RunWith(RobolectricTestRunner.class)
public class SingleChoicePreferenceTest {

    public static class ChoiceScreen extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme comes before super.onCreate, so an AppCompat theme is in place when the
            // window and action bar are built; the test asserts the action bar is non-null.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            // commitNow attaches the fragment before onCreate returns, so findFragmentById finds
            // it right after setup.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ChoiceFragment()).commitNow();
        }
    }

    public static class ChoiceFragment extends PreferenceFragment {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            SingleChoicePreference choice = new SingleChoicePreference(requireContext());
            choice.setKey("wifi_only");
            choice.setTitle("Wi-Fi only");
            // Not persistent, so no stored value is read and the preference starts unchecked.
            choice.setPersistent(false);
            screen.addPreference(choice);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void tappedChoiceIsChecked() {
        ChoiceScreen activity = Robolectric.buildActivity(ChoiceScreen.class).setup().get();
        // Runs the tasks posted during setup, so the list has its rows before getChildAt(0) is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportActionBar());
        ChoiceFragment fragment = (ChoiceFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        SingleChoicePreference choice = fragment.findPreference("wifi_only");
        assertFalse(choice.isChecked());

        // Child 0 is the row of the screen's only preference, wifi_only.
        fragment.getListView().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(choice.isChecked());
    }
}
