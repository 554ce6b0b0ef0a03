// Stand-in for the maker's miuix.preference.CheckBoxPreference (library never fetched), built on
// androidx.preference's CheckBoxPreference.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends androidx.preference.CheckBoxPreference {
    public CheckBoxPreference(Context context) {
        super(context);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
