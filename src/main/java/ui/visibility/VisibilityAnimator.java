/*
 * Snapshots a view's visibility and alpha at construction. Each apply call either sets a new value
 * or restores the snapshot, without animating.
 */
package ui.visibility;

import android.view.View;

public class VisibilityAnimator {
    private final View target;
    private float savedAlpha;
    private int savedVisibility;
    private boolean alphaFlag;
    private boolean visibleFlag;

    public VisibilityAnimator(View target) {
        this.target = target;
        // Captured only once, so a later restore returns the construction-time values even after
        // other code has changed the view.
        this.savedVisibility = target.getVisibility();
        this.savedAlpha = target.getAlpha();
    }

    public void applyAlpha(boolean flag, float alpha) {
        alphaFlag = flag;
        if (flag)
            target.setAlpha(alpha);
        else
            target.setAlpha(savedAlpha);
    }

    public void applyVisibility(boolean flag, int visibility) {
        visibleFlag = flag;
        if (flag)
            target.setVisibility(visibility);
        else
            target.setVisibility(savedVisibility);
    }
}
