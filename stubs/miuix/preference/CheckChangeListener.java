// Stand-in for the maker's miuix.preference.CheckChangeListener (library never fetched): a choice
// group's hook into a choice preference's changes.
package miuix.preference;

import androidx.preference.Preference;

interface CheckChangeListener {
    boolean canChange(Preference preference, Object newValue);

    void onChanged(Preference preference);
}
