/*
 * Adapter that adds an optional header row before the data and an optional footer row after it,
 * shifting positions by one when a header is present. getItemViewType gives the header type 601,
 * the footer type 621, and asks the subclass for the types of data rows. onCreateViewHolder
 * returns the stored header or footer holder, a subclass content holder, or an empty holder.
 */
package com.xiaomi.mipicks.baseui.widget.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.xiaomi.mipicks.baseui.widget.empty.EmptyViewHolder;

public abstract class HeaderFooterRecyclerAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private BaseRecyclerViewHolder headerHolder;
    private BaseRecyclerViewHolder footerHolder;

    @Override
    public int getDataPosition(int position) {
        // With a header, adapter position 3 maps to data index 2, and position 0 maps to -1.
        if (headerHolder != null) {
            return position - 1;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // For example, 5 items with both a header and a footer give 7 rows.
        int count = getDataCount();
        if (headerHolder != null) {
            count++;
        }
        if (footerHolder != null) {
            count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0 && headerHolder != null) {
            // header
            return 601;
        }
        // Any position whose data index is out of range is treated as the footer. With a header
        // and 5 items, position 6 maps to index 5, getItem returns null, and the type is 621.
        if (this.getItem(this.getDataPosition(position)) == null) {
            // footer
            return 621;
        }
        return getContentViewType(this.getDataPosition(position));
    }

    /**
     * 定义header 与 footer ViewHolder的创建
     */
    protected BaseRecyclerViewHolder createHeaderFooterViewHolder(ViewGroup parent,
            int viewType) {
        if (viewType == 601) {
            // The same stored holder instance is returned on every call for this type.
            return headerHolder;
        } else if (viewType == 621) {
            return footerHolder;
        }
        return null;
    }

    protected abstract BaseRecyclerViewHolder createContentViewHolder(ViewGroup parent,
            int viewType);

    protected abstract int getContentViewType(int position);

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = createHeaderFooterViewHolder(parent, viewType);
        if (holder == null) {
            holder = createContentViewHolder(parent, viewType);
        }
        if (holder != null) {
            return holder;
        }
        // Falls back to an empty holder, so this method never returns null.
        return new EmptyViewHolder<>(parent);
    }
}
