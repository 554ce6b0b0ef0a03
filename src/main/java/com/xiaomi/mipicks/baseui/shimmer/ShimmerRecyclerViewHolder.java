/*
 * Wraps an item view in BaseRecyclerViewHolder bound to plain Object data, adding no behavior of
 * its own.
 */
package com.xiaomi.mipicks.baseui.shimmer;

import android.view.View;

import com.xiaomi.mipicks.baseui.widget.recycler.BaseRecyclerViewHolder;

public class ShimmerRecyclerViewHolder extends BaseRecyclerViewHolder<Object> {
    public ShimmerRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
