/*
 * Keeps a view shifted by top and left offsets from the position its layout gave it. onViewLaidOut
 * must run after every layout pass to record the new base position and reapply the shift.
 */
package com.xiaomi.mipicks.customappbarlayout;

import android.view.View;

import androidx.core.view.ViewCompat;

class ViewOffsetHelper {

    private final View view;

    private int topOffset;
    private int leftOffset;

    private int lastLeft;
    private int lastTop;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    private void applyOffsets() {
        // Moves by the target offset minus the shift already present: with base top 100, the view
        // now at 110 and topOffset 30, it moves 20, so the top ends at 130.
        ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - lastTop));

        ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - lastLeft));
    }


    public int getTopOffset() {
        return topOffset;
    }

    public void onViewLaidOut() {
        lastTop = view.getTop();
        lastLeft = view.getLeft();
        applyOffsets();
    }

    public boolean setLeftOffset(int offset) {
        if (leftOffset != offset) {
            leftOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the offset changed and the view was moved.
     */
    public boolean setTopOffset(int offset) {
        if (topOffset != offset) {
            topOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }
}
