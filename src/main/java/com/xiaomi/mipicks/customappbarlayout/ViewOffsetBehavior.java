/*
 * Base for behaviors that move a child vertically by an offset held in a ViewOffsetHelper, which
 * is created on the child's first layout. Offsets set before that are kept as pending and applied
 * right after the layout.
 */
package com.xiaomi.mipicks.customappbarlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

abstract class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private ViewOffsetHelper offsetHelper;
    /**
     * Offsets requested before the helper exists; 0 means none.
     */
    private int pendingTopOffset = 0;
    private int pendingLeftOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTopAndBottomOffset() {
        return this.offsetHelper != null ? this.offsetHelper.getTopOffset() : 0;
    }

    protected void layoutChild(CoordinatorLayout parent, V child,
                               int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }


    /**
     * Before the first layout the value is stored as pending and false is returned; onLayoutChild
     * applies it later.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (this.offsetHelper != null) {
            return this.offsetHelper.setTopOffset(offset);
        } else {
            this.pendingTopOffset = offset;
            return false;
        }
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(child);
        }

        // Called after every layout pass, before pending offsets are applied; a pending 0 cannot
        // be told apart from none, so it is skipped.
        this.offsetHelper.onViewLaidOut();
        if (this.pendingTopOffset != 0) {
            this.offsetHelper.setTopOffset(this.pendingTopOffset);
            this.pendingTopOffset = 0;
        }

        if (this.pendingLeftOffset != 0) {
            this.offsetHelper.setLeftOffset(this.pendingLeftOffset);
            this.pendingLeftOffset = 0;
        }

        return true;
    }
}
