package com.xiaomi.market.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiaomi.market.ui.ActivityHost;

import java.util.ArrayList;

/**
 * Override bindView and newView when subclassing
 */

public abstract class BaseListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so later changes to it appear only after
     * notifyDataSetChanged.
     */
    protected ArrayList items;
    protected boolean dataValid;
    protected ActivityHost activity;
    protected LayoutInflater inflater;

    public BaseListAdapter(ActivityHost activity) {
        this.activity = activity;
        dataValid = false;
        inflater = LayoutInflater.from(activity.getHostContext());
    }

    /**
     * null marks the data invalid but keeps the old list reference; getCount then reports 0.
     */
    public void setItems(ArrayList items) {
        if (items != null) {
            dataValid = true;
            this.items = items;
            notifyDataSetChanged();
        } else {
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return dataValid && items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataValid && items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay stable when items move.
        return dataValid && items != null ? position : 0;
    }

    /**
     * Make a view to hold an item.
     *
     * @param context A parent context
     * @param item The item for the current row
     * @param parent The parent for this new view
     * @return A new view
     */
    public abstract View newView(Context context, Object item, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getCount, this throws instead of returning empty when data is invalid. position
        // must lie within 0 to size minus 1.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the data is valid");
        }
        if (position < 0 || position >= items.size()) {
            throw new IllegalStateException("couldn't get view at this position " + position);
        }
        Object item = items.get(position);
        // Views are recycled: newView runs only without a convertView, but bindView runs for every
        // row and must reset all per-item state.
        if (convertView == null) {
            convertView = newView(activity.getHostContext(), item, parent);
        }
        bindView(convertView, position, item);
        return convertView;
    }

    /**
     * Bind an existing view to the given item
     *
     * @param view  Existing view, returned earlier by newView
     * @param position The position in the view
     * @param item The item for this row
     */
    public abstract void bindView(View view, int position, Object item);
}
