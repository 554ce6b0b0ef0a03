/*
 * Holder for a shimmer placeholder view, adding nothing to the base holder's binding.
 */
package com.xiaomi.market.ui.base;

import android.view.View;

import app.payload.Payload;

public class ShimmerRecyclerViewHolder extends BaseRecyclerViewHolder<Payload> {
    public ShimmerRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
