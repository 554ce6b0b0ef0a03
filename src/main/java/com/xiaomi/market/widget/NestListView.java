/*
 * Makes the list a nested scrolling child by routing each nested-scrolling method of View to a
 * NestedScrollingChildHelper bound to this view. Both constructors turn nested scrolling on, so
 * the helper looks for a cooperating parent when a nested scroll starts and passes scroll and
 * fling deltas to it.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.NestedScrollingChildHelper;

public class NestListView extends WaitAdjustListView {

    /**
     * Created by a field initializer, which runs only after super() returns, so the constructors
     * enable nested scrolling in their bodies once the helper exists.
     */
    private final NestedScrollingChildHelper scrollingChildHelper = new NestedScrollingChildHelper(this);

    public NestListView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Returns true when the parent consumed or otherwise reacted to the fling.
        return this.scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // consumed, when given, receives the parent's share of dx and dy; returns true if the
        // parent consumed any of it.
        return this.scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow) {
        return this.scrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.scrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.scrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.scrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Returns true once a parent accepting these axes is found; later dispatch calls reach
        // only that parent until stopNestedScroll.
        return this.scrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.scrollingChildHelper.stopNestedScroll();
    }
}
