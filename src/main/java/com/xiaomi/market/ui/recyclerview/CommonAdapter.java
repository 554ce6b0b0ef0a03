/*
 * Shows a list of BindableItem entries in a RecyclerView, with each item's layout resource id used
 * as its view type. onCreateViewHolder inflates that layout and wraps its root view, cast to
 * ItemBinder, in a ViewHolder. onBindViewHolder passes the item and its position to that binder.
 * Every element must be a BindableItem and every layout root must implement ItemBinder, or the
 * casts throw ClassCastException.
 */
package com.xiaomi.market.ui.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import binding.BindableItem;
import binding.ItemBinder;

/**
 * 通用的 RecyclerAdapter
 */
public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {
    protected Context context;
    protected List items;

    public CommonAdapter(Context context, BindableItem[] items) {
        // Arrays.asList gives a fixed-size list backed by the array, so items from this
        // constructor cannot be added or removed later.
        this(context, Arrays.asList(items));
    }

    public CommonAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.view.bind((BindableItem) items.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType is the layout id from getItemViewType. attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder((ItemBinder) view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items that share a layout id share one view type, so their holders can be recycled for
        // each other.
        return ((BindableItem) items.get(position)).getLayoutId();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        ItemBinder view;

        ViewHolder(ItemBinder view) {
            super((View) view);
            this.view = view;
        }
    }
}
