/*
 * Adds a fixed gap before every item of a RecyclerView except the first, on the left or, when
 * reverse is set, on the right.
 */
package com.xiaomi.mipicks.baseui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decorator to add space between items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean reverse;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // Adapter position 0 gets no offset, so n items produce n-1 gaps.
        if (position != 0) {
            if (reverse) {
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
            }
        }
    }
}
