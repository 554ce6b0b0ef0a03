/*
 * Static helpers that give a view an outline from its bounds, elevation animations keyed to its
 * view state, or a state list animator declared in XML.
 */
package com.xiaomi.mipicks.customappbarlayout;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

public abstract class ViewElevationUtils {

    private static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[]{android.R.attr.stateListAnimator};

    public static void setBoundsOutline(final View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    public static void setElevationStateAnimator(final View view, float elevation) {
        // Duration comes from the Material components integer resource and is shared by both
        // animated states.
        final int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        // Animate the Z elevation when the enabled state changes
        StateListAnimator sla = new StateListAnimator();
        // A StateListAnimator runs the animator of the first state set that matches. This enabled,
        // liftable, not-lifted case must therefore be added before the plain enabled case, which
        // would otherwise match it too and raise the elevation.
        sla.addState(new int[]{
                        android.R.attr.enabled,
                        R.attr.state_liftable,
                        -R.attr.state_lifted},
                ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(duration));

        // Any other enabled state animates to the given elevation; the empty set added next
        // matches everything left, such as a disabled view, and drops to 0 at once.
        sla.addState(new int[]{android.R.attr.enabled},
                ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(duration));
        // Set the default animator for any state
        sla.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(0));

        view.setStateListAnimator(sla);
    }


    public static void applyStateListAnimatorAttr(final View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Context context = view.getContext();
        // Resolves android:stateListAnimator from the XML attributes, then from the default style
        // attribute and resource; index 0 is that attribute because the array holds only it.
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            // Without a value, the view keeps whatever animator it already had.
            if (a.hasValue(0)) {
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, a.getResourceId(0, 0)));
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if inflating the animator
            // throws.
            a.recycle();
        }
    }

}
