/*
 * Sizes and places a scrolling view below a header that a subclass picks from the
 * CoordinatorLayout dependencies. Measuring gives the child the available height minus the
 * header's measured height plus getChildHeight. Layout places it under the header's bottom by its
 * gravity, then shifts it up by the overlay offset. The gap it records is read through
 * getOverlapOffset, and when no header is found it falls back to the parent's normal layout.
 */
package com.xiaomi.mipicks.customappbarlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {
    /**
     * Work rectangles reused on every layout pass: first the available space, then the position
     * chosen by gravity.
     */
    public final Rect childBounds = new Rect();
    public final Rect resultBounds = new Rect();
    /**
     * How many pixels the child may be pulled up over the header; 0 turns the overlay off.
     */
    private int overlayTop;
    /**
     * Gap between the child's gravity-placed top and the header's bottom, updated on every layout
     * and 0 when no header is found.
     */
    private int overlapOffset = 0;

    public HeaderScrollingViewBehavior() {
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps NO_GRAVITY to top-start; any other gravity is used as given.
     */
    private static int resolveGravity(int gravity) {
        return gravity == Gravity.NO_GRAVITY ? GravityCompat.START | Gravity.TOP : gravity;
    }

    /**
     * Returns the header from the child's dependencies; null makes both layout and measure use
     * default handling.
     */
    abstract protected View findDependentView(List<View> deps);

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final View dependency = findDependentView(parent.getDependencies(child));
        if (dependency != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)
                    child.getLayoutParams();
            final Rect childBounds = this.childBounds;
            // The space starts at the header's bottom and keeps the parent's height: with a parent
            // of 1000 and a header ending at 200, it runs from 200 to 1200 before padding and
            // margins.
            childBounds.set(
                    parent.getPaddingLeft() + lp.leftMargin,
                    dependency.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + dependency.getBottom()
                            - parent.getPaddingBottom() - lp.bottomMargin);

            final WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            if (parentInsets != null
                    && ViewCompat.getFitsSystemWindows(parent)
                    && !ViewCompat.getFitsSystemWindows(child)) {
                // If we're set to handle insets but this child isn't, then it has been measured as
                // if there are no insets. We need to lay it out to match horizontally.
                childBounds.left += parentInsets.getSystemWindowInsetLeft();
                childBounds.right -= parentInsets.getSystemWindowInsetRight();
            }

            final Rect resultBounds = this.resultBounds;
            GravityCompat.apply(
                    resolveGravity(lp.gravity),
                    child.getMeasuredWidth(),
                    child.getMeasuredHeight(),
                    childBounds,
                    resultBounds,
                    layoutDirection);

            // Shifts the child up by the overlay offset so it overlaps the header; with overlayTop
            // 0 it stays at the placed top.
            final int offset = getOverlayOffset(dependency);
            child.layout(resultBounds.left, resultBounds.top - offset, resultBounds.right,
                    resultBounds.bottom - offset);
            // Example: a child placed at top 210 under a header ending at 200 records 10.
            overlapOffset = resultBounds.top - dependency.getBottom();
        } else {
            super.layoutChild(parent, child, layoutDirection);
            overlapOffset = 0;
        }
    }


    /**
     * Scales overlayTop by getOverlayRatio and clamps the result to 0..overlayTop, so overlayTop
     * 40 with ratio 0.5 gives 20, and ratio 2 still gives 40.
     */
    public final int getOverlayOffset(View dependency) {
        if (overlayTop == 0) {
            return 0;
        }
        float overlayRatio = getOverlayRatio(dependency);
        return MathUtils.clamp((int) (overlayRatio * (float) overlayTop), 0, overlayTop);
    }

    /**
     * Full overlay by default; subclasses can change it based on the header.
     */
    public float getOverlayRatio(View dependency) {
        return 1.F;
    }

    public final int getOverlayTop() {
        return overlayTop;
    }

    /**
     * Height added back while measuring the child; with the default it cancels the header's
     * height, so the child gets the full available height.
     */
    public int getChildHeight(View dependency) {
        return dependency.getMeasuredHeight();
    }

    public final int getOverlapOffset() {
        return overlapOffset;
    }

    public final void setOverlayTop(int overlayTop) {
        this.overlayTop = overlayTop;
    }

    /**
     * Measures match_parent and wrap_content children against the height left beside the header;
     * any other height, or no header, returns false so the default measuring runs.
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent,
                                  View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // If the child's height is set to match_parent/wrap_content then measure it
            // with the maximum visible height

            final List<View> dependencies = parent.getDependencies(child);
            final View header = findDependentView(dependencies);
            if (header != null) {

                if (ViewCompat.getFitsSystemWindows(header)
                        && !ViewCompat.getFitsSystemWindows(child)) {
                    // If the header is fitting system windows then we need to also,
                    // otherwise we'll get CoL's compatible measuring
                    ViewCompat.setFitsSystemWindows(child, true);

                    if (ViewCompat.getFitsSystemWindows(child)) {
                        // If the set succeeded, trigger a new layout and return true
                        child.requestLayout();
                        return true;
                    }
                }

                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (availableHeight == 0) {
                    // If the measure spec doesn't specify a size, use the current height
                    availableHeight = parent.getHeight();
                }

                // Example: 1000 available, a header measured at 200 and getChildHeight 150 give
                // 950.
                final int height = availableHeight - header.getMeasuredHeight()
                        + getChildHeight(header);
                final int heightMeasureSpec;
                if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            height, View.MeasureSpec.EXACTLY);
                } else {
                    // WRAP_CONTENT
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            height, View.MeasureSpec.AT_MOST);
                }

                // Now measure the scrolling view with the correct height
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
                return true;
            }
        }
        return false;
    }


}
