/*
 * Reserves adapter position 0 for a header holder and a final row for a footer holder when those
 * are set, shifting data positions by one when a header exists. View types 601 and 621 route
 * creation back to the stored holders. Other types go to the subclass's createDataViewHolder, with
 * an EmptyViewHolder as the last fallback.
 */
package com.xiaomi.market.ui.base;

import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.xiaomi.market.model.RefInfo;

public abstract class HeaderFooterRecyclerAdapter<T> extends BaseRecyclerViewAdapter<T> {
    private BaseRecyclerViewHolder headerHolder;
    private BaseRecyclerViewHolder footerHolder;

    public HeaderFooterRecyclerAdapter() {
        super();
    }

    public HeaderFooterRecyclerAdapter(RefInfo refInfo) {
        super(refInfo);
    }

    @Override
    public int toAdapterPosition(int dataPosition) {
        // With a header, data position 0 is adapter position 1. toDataPosition undoes this, so
        // adapter position 0 maps to data position -1, which getItem returns as null.
        return headerHolder != null ? dataPosition + 1 : dataPosition;
    }

    @Override
    public int toDataPosition(int adapterPosition) {
        return headerHolder != null ? adapterPosition - 1 : adapterPosition;
    }

    @Override
    public int getItemCount() {
        int size = getDataCount();
        if (headerHolder != null)
            size += 1;
        if (footerHolder != null)
            size += 1;
        return size;
    }

    @Override
    public final int getItemViewType(int dataPosition) {
        // 601 is the header view type, 621 the footer view type
        if (dataPosition == 0 && headerHolder != null)
            return 601;
        // Any row whose item is null gets the footer type. For example, with a header and 4 items,
        // adapter position 5 maps to data position 4, and that row becomes 621.
        T item = getItem(toDataPosition(dataPosition));
        return item == null ? 621 : getDataViewType(toDataPosition(dataPosition));
    }

    /**
     * Returns the same header or footer holder instance for every request of its type; it returns
     * null for any other type or when none is set.
     */
    protected BaseRecyclerViewHolder createFixedViewHolder(ViewGroup parent, int type) {
        if (type == 601)
            return headerHolder;
        else if (type == 621)
            return footerHolder;
        else
            return null;
    }

    protected abstract BaseRecyclerViewHolder createDataViewHolder(ViewGroup parent, int type);

    protected abstract int getDataViewType(int dataPosition);

    @NonNull
    @Override
    @CallSuper
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = createFixedViewHolder(parent, viewType);
        if (holder == null)
            holder = createDataViewHolder(parent, viewType);
        // Avoid returning null views.
        if (holder == null)
            holder = new EmptyViewHolder<>(parent);
        return holder;
    }
}
