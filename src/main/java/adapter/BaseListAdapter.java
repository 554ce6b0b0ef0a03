/*
 * Keeps one shared item list for list adapters: setItems replaces its contents and triggers a
 * refresh, while the count, item lookup and id methods read from that same list. Subclasses only
 * supply getView.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public final ArrayList items;

    public BaseListAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public final void setItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row position is used as the id, so an id follows the position and not the item
        // across setItems calls.
        return i;
    }
}
