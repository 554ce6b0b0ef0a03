/*
 * Base holder that keeps the last non-null bound item and gives subclasses hooks for binding,
 * partial binding, recycling and attachment. It also offers helpers that look up child views
 * either directly or through a per-holder id cache.
 */
package com.xiaomi.market.ui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    private T item;
    private final SparseArray viewCache = new SparseArray(0);

    public BaseRecyclerViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @CallSuper
    public void bind(BaseRecyclerViewAdapter<T> adapter, T item, int position) {
        // A null item leaves the previously bound item in place.
        if (item != null)
            this.item = item;
    }

    public boolean bindPayload(BaseRecyclerViewAdapter<T> adapter, T item, int position, @NonNull List<Object> payloads) {
        return false;
    }

    @CallSuper
    public void onRecycled() {
        // Recycling clears the root view's tag, so a tag set during one bind does not carry over
        // to the next item.
        itemView.setTag(null);
    }

    public void onAttached() {
    }

    public void onBindState(boolean shouldSetDefaultColor, boolean footerEnabled) {
    }

    protected final <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Each id is searched in the view tree once and then served from viewCache. A missing view is
     * cached as null, so it is searched again on the next call.
     */
    protected final View findCachedView(int id) {
        View result = (View) viewCache.get(id);
        if (result == null) {
            result = itemView.findViewById(id);
            viewCache.append(id, result);
        }
        return result;
    }

    protected final Context getContext() {
        return itemView.getContext();
    }
}
