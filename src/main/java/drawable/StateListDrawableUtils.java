/*
 * Static pass-throughs to a StateListDrawable's entry count and the state set at an index.
 */
package drawable;

import android.graphics.drawable.StateListDrawable;

public abstract class StateListDrawableUtils {

    public static int getStateCount(StateListDrawable drawable) {
        return drawable.getStateCount();
    }

    public static int[] getStateSet(StateListDrawable drawable, int index) {
        return drawable.getStateSet(index);
    }

}
