// Stand-in for the miuix library's theme attribute resolver (never fetched), under the package the
// project's files import it from: reads attribute values from a context's theme.
package theme;

import android.content.Context;
import android.util.TypedValue;

public class ThemeAttributes {
    private ThemeAttributes() {
    }

    public static int resolveInt(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data;
        }
        return defaultValue;
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
