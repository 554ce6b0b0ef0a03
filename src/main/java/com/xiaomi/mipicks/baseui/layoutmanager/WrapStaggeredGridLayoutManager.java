/*
 * StaggeredGridLayoutManager that catches IndexOutOfBoundsException thrown by the superclass
 * during child layout and during scroll-state changes. It reports the exception through
 * TraceManager and returns, so that pass is abandoned instead of taking the app down.
 */
package com.xiaomi.mipicks.baseui.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xiaomi.mipicks.platform.track.TraceManager;

public class WrapStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public WrapStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the superclass still
        // propagates to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            TraceManager.logError(e, null, null);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        try {
            super.onScrollStateChanged(state);
        } catch (IndexOutOfBoundsException e) {
            TraceManager.logError(e, null, null);
        }
    }
}
