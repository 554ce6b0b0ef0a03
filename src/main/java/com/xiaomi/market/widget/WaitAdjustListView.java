/*
 * A ListView that can stay invisible while its content is adjusted, recording the visibility
 * callers ask for and applying it once adjustment is marked finished. beginAdjust hides it;
 * setVisibility records each request and in one case during adjustment substitutes INVISIBLE;
 * setAdjustFinished applies the recorded value. A failing child add instead triggers recreating
 * all activities, up to three times, and every item is marked enabled for accessibility.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.xiaomi.market.util.ActivityUtils;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.LogUtils;

public class WaitAdjustListView extends ListView {
    private boolean adjusting = false;
    private boolean adjustFinished = false;
    /**
     * Last visibility passed to setVisibility, or the initial one read in the constructor.
     */
    private int requestedVisibility;

    public WaitAdjustListView(Context context) {
        this(context, null);
    }

    public WaitAdjustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestedVisibility = getVisibility();
    }

    public void beginAdjust() {
        adjusting = true;
        super.setVisibility(View.INVISIBLE);
        adjustFinished = false;
    }

    /**
     * Shared by all instances and only ever incremented, so the three recreate attempts are
     * counted across every list.
     */
    private static int recreateCount = 0;

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        try {
            LogUtils.debug("WaitAdjustListView", "addViewInLayout: " + child.getClass().getSimpleName());
            return super.addViewInLayout(child, index, params, preventRequestLayout);
        } catch (Exception e) {
            recreateCount++;
            // The first three failures recreate activities and report success; the fourth
            // rethrows.
            if (recreateCount > 3) {
                throw e;
            } else {
                LogUtils.debugWithThrowable("WaitAdjustListView", "start recreate activity with Exception: ", e);
                ActivityUtils.recreateAllActivities();
            }
        }
        return true;
    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(View view, int position, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
        info.setEnabled(true);
    }

    public void setAdjustFinished(boolean adjustFinished) {
        if (this.adjustFinished == adjustFinished) {
            return;
        }

        if (AppFlags.IS_STAGING) {
            LogUtils.verbose("WaitAdjustListView", "setAdjustFinished: " + adjustFinished);
        }

        this.adjustFinished = adjustFinished;
        // Runs for either true or false once the flag changes, so resetting it also reapplies the
        // recorded request.
        super.setVisibility(requestedVisibility);
    }

    @Override
    public void setVisibility(int visibility) {
        requestedVisibility = visibility;

        if (!adjusting) {
            super.setVisibility(visibility);
            return;
        }
        // Example: after beginAdjust, setVisibility(GONE) passes through; a following
        // setVisibility(VISIBLE) finds GONE, so the list becomes INVISIBLE and adjusting ends,
        // leaving VISIBLE for setAdjustFinished to apply.
        if (adjustFinished || getVisibility() != View.GONE || visibility == View.GONE) {
            super.setVisibility(visibility);
            return;
        }

        if (AppFlags.IS_STAGING) {
            LogUtils.verbose("WaitAdjustListView", "setVisibility: " + visibility + " -> " + View.INVISIBLE);
        }
        super.setVisibility(View.INVISIBLE);
        adjusting = false;
    }
}
