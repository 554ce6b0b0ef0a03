// Stand-in for the maker's miuix.preference.InsetAdjustable (library never fetched): a preference whose item takes the list's side insets.
package miuix.preference;

public interface InsetAdjustable {
    void applyInsets(androidx.preference.PreferenceViewHolder holder, int inset);
}
