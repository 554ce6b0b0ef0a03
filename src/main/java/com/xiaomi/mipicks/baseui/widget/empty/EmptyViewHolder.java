/*
 * Placeholder recycler row inflated from a blank layout and forced to a height of 1 pixel each
 * time it is bound.
 */
package com.xiaomi.mipicks.baseui.widget.empty;

import android.view.ViewGroup;

import com.xiaomi.mipicks.baseui.widget.recycler.BaseRecyclerViewAdapter;
import com.xiaomi.mipicks.baseui.widget.recycler.BaseRecyclerViewHolder;
import com.xiaomi.mipicks.uibase.R;

/**
 * An empty view holder whose item height is kept at 1px.
 */
public class EmptyViewHolder<T> extends BaseRecyclerViewHolder<T> {
    private int defaultHeight = 1;

    public EmptyViewHolder(ViewGroup parent) {
        super(parent, R.layout.list_empty_item);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = height;
        itemView.setLayoutParams(params);
    }

    @Override
    public void bindData(BaseRecyclerViewAdapter adapter, T data, int position) {
        super.bindData(adapter, data, position);
        // Rewrites the params only when the height differs, so a row already at 1px skips the
        // setLayoutParams call and the relayout it requests.
        if (itemView.getLayoutParams().height != defaultHeight) {
            setHeight(defaultHeight);
        }
    }
}
