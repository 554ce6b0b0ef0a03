/*
 * Base view holder driven by the adapter. It stores the last bound item and ignores partial
 * updates by default, so the adapter falls back to a full bind. It clears the view tag on recycle.
 */
package com.xiaomi.mipicks.baseui.widget.recycler;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray tags;

    //ViewHolder包含数据
    private Object item;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        tags = new SparseArray<>(0);
    }

    public BaseRecyclerViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent only
        // supplies the layout params.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public void setStates(boolean useAnimation, boolean showDivider) {

    }

    //只绑定数据
    public void bindData(BaseRecyclerViewAdapter adapter, Object data, int position) {
        // A null item leaves the previously bound item in place.
        if (data != null) {
            item = data;
        }
    }

    //bind局部刷新payload
    public boolean bindPayloads(BaseRecyclerViewAdapter adapter, Object item, int position, List payloads) {
        return false;
    }

    public void onRecycled() {
        // Clears any tag set during binding, so a reused view carries no stale data.
        itemView.setTag(null);
    }

    public void onAttached() {

    }
}
