/*
 * Placeholder row inflated from list_empty_item whose height is pinned to a stored pixel value and
 * reapplied on each bind if the layout params have drifted.
 */
package com.xiaomi.market.ui.base;

import android.view.ViewGroup;

import com.xiaomi.discover.R;

public class EmptyViewHolder<T> extends BaseRecyclerViewHolder<T> {

    private int height;

    public EmptyViewHolder(ViewGroup parent) {
        super(parent, R.layout.list_empty_item);
        height = 1;
    }

    public EmptyViewHolder(ViewGroup parent, int heightPX) {
        super(parent, R.layout.list_empty_item);
        // Only heights above 1 are applied at construction, but the given value is stored
        // regardless, so bind later applies it even when it is 1 or less.
        if (heightPX > 1)
            setHeight(heightPX);
        height = heightPX;
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = height;
        itemView.setLayoutParams(params);
    }

    @Override
    public void bind(BaseRecyclerViewAdapter<T> adapter, T item, int position) {
        super.bind(adapter, item, position);
        if (itemView.getLayoutParams().height != height)
            setHeight(height);
    }
}
