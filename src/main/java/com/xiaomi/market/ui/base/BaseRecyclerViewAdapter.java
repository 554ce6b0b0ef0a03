/*
 * Base adapter that keeps its own item list and hands each bound item, along with itself, to a
 * BaseRecyclerViewHolder, so holders can call back through notifyChildClick or read getRefInfo.
 * Every lookup passes through toDataPosition and toAdapterPosition, which are identity here, so a
 * subclass that adds fixed rows only overrides those two to shift indexes. A full bind calls
 * holder.bind and then onBindState. A partial bind goes through bindPayload and falls back to a
 * full bind when the holder declines. Plain mutation methods leave notification to the caller,
 * while the AndNotify variants report the change themselves.
 */
package com.xiaomi.market.ui.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.payload.FragmentHolder;
import app.payload.ResultListener;
import app.payload.ViewActionListener;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>> {
    private final List<T> items;
    private RefInfo refInfo;
    private boolean footerEnabled;
    private ResultListener itemClickListener;
    private ViewActionListener childClickListener;
    private ActivityHost loadListener;
    private FragmentHolder itemFilter;
    /**
     * Read once from the night-mode state when the adapter is built and passed to each holder as
     * shouldSetDefaultColor; a later theme change does not update it.
     */
    private boolean useDefaultAnimation = DeviceInfo.isNightMode();

    public BaseRecyclerViewAdapter() {
        this.items = new ArrayList<>();
    }

    public BaseRecyclerViewAdapter(RefInfo refInfo) {
        this.items = new ArrayList<>();
        this.refInfo = refInfo;
    }

    public void setOnItemClickListener(ResultListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadListener(ActivityHost loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    @CallSuper
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder<T> holder, int position) {
        // getItem returns null for an out-of-range data position, so holders must accept a null
        // item, for example on a footer row.
        T item = getItem(toDataPosition(position));
        holder.bind(this, item, position);
        holder.onBindState(useDefaultAnimation, footerEnabled);
        if (itemClickListener != null) {
            // The listener reports the adapter position passed to this bind, not the data
            // position.
            holder.itemView.setOnClickListener(v -> {
                itemClickListener.onResult(position, item);
            });
        }
    }

    @Override
    @CallSuper
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder<T> holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind was requested.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        // A holder returns false from bindPayload when it can't apply the partial update. The base
        // holder always returns false, so each payload bind falls back to a full bind unless a
        // subclass overrides it.
        if (!holder.bindPayload(this, getItem(toDataPosition(position)), position, payloads))
            onBindViewHolder(holder, position);
    }

    @Override
    @CallSuper
    public void onViewRecycled(@NonNull BaseRecyclerViewHolder<T> holder) {
        holder.onRecycled();
    }

    @Override
    @CallSuper
    public void onViewAttachedToWindow(@NonNull BaseRecyclerViewHolder<T> holder) {
        holder.onAttached();
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public int toAdapterPosition(int dataPosition) {
        return dataPosition;
    }

    public int toDataPosition(int adapterPosition) {
        return adapterPosition;
    }

    /**
     * Bounds-checked rather than throwing: with 3 items, getItem(3) and getItem(-1) both return
     * null.
     */
    public T getItem(int dataPosition) {
        if (dataPosition >= 0 && dataPosition < items.size())
            return items.get(dataPosition);
        return null;
    }

    public RefInfo getRefInfo() {
        return refInfo;
    }

    public ActivityHost getLoadListener() {
        return loadListener;
    }

    public void setItemFilter(FragmentHolder itemFilter) {
        this.itemFilter = itemFilter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * When notify is false the new items are appended to the existing ones; when it is true the
     * list is cleared first. Neither path calls a notify method, so the caller must refresh the
     * view. A null or empty list adds nothing.
     */
    public void setItems(List<T> items, boolean notify) {
        if (notify)
            clear();
        if (items != null && !items.isEmpty())
            this.items.addAll(items);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Read-only view that reflects later changes to the backing list; use copyItems for a
     * snapshot.
     */
    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public List<T> copyItems() {
        return new ArrayList<>(items);
    }

    public final int getDataCount() {
        return items.size();
    }

    /**
     * Inserts at a data position without notifying; an index outside 0..size throws
     * IndexOutOfBoundsException.
     */
    public void insertItems(int dataPosition, List<T> items) {
        this.items.addAll(dataPosition, items);
    }

    public void insertItemsAndNotify(int dataPosition, List<T> items) {
        insertItems(dataPosition, items);
        // The notified range starts at the adapter position, so any header offset added by a
        // subclass is included.
        notifyItemRangeInserted(toAdapterPosition(dataPosition), items.size());
    }

    public void removeItemRange(int start, int count) {
        // Removes the element at start count times, since each removal shifts the rest down; for
        // example, start 2 and count 3 removes what were indexes 2, 3 and 4.
        for (int end = start + count; start < end; end--) {
            this.items.remove(start);
        }
    }

    public void removeItemsAndNotify(int dataPosition, int count) {
        // Ignores the call when the start is out of range or the range would run past the end;
        // with 5 items, (3, 2) proceeds but (3, 3) is ignored.
        if (dataPosition < 0 || dataPosition >= items.size() || dataPosition + count > items.size())
            return;

        removeItemRange(dataPosition, count);
        notifyItemRangeRemoved(toAdapterPosition(dataPosition), count);
    }

    public void setOnChildClickListener(ViewActionListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Holders call this to forward a click on a child view; it does nothing when no listener is
     * set.
     */
    public void notifyChildClick(View view, int childId, Object item) {
        if (childClickListener != null)
            childClickListener.onViewAction(view, childId, item);
    }
}
