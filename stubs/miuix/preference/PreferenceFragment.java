// Stand-in for the maker's miuix.preference.PreferenceFragment (library never fetched): the
// settings fragment base, built on androidx.preference's PreferenceFragmentCompat.
package miuix.preference;

import androidx.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragment extends PreferenceFragmentCompat {
}
