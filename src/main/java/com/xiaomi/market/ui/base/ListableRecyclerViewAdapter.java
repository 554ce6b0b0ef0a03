/*
 * Adapter over Payload items that can swap every data row for a shimmer placeholder. While shimmer
 * is enabled, an item with a positive count gets view type -count, and onCreateViewHolder inflates
 * that count as a layout inside a ShimmerFrameLayout. Otherwise the item's own type is used.
 * Toggling shimmer refreshes the whole list.
 */
package com.xiaomi.market.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.xiaomi.mipicks.baseui.shimmer.ShimmerRecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.facebook.shimmer.Shimmer;
import com.xiaomi.market.model.RefInfo;

import java.util.List;

import app.payload.Payload;

public abstract class ListableRecyclerViewAdapter extends HeaderFooterRecyclerAdapter<Payload> {
    private Shimmer shimmerLayout;
    private boolean shimmerEnabled;

    public ListableRecyclerViewAdapter(){
        super();
    }
    public ListableRecyclerViewAdapter(RefInfo refInfo) {
        super(refInfo);
    }

    @Override
    protected int getDataViewType(int dataPosition) {
        Payload item = getItem(dataPosition);
        // Called only after the base class has found a non-null item at this position, so item is
        // not null here; with shimmer on, a count of 5 gives type -5.
        if (shimmerEnabled && item.getCount() > 0)
            return -item.getCount();
        else
            return item.getType();
    }

    public boolean isShimmerEnabled() {
        return shimmerEnabled;
    }

    public void notifyItemChangedByType(int type) {
        // Iterates over a snapshot and stops at the first item of the given type. It notifies only
        // if the live list still holds that same instance at that index.
        List<Payload> payloads = copyItems();
        for (int i = 0; i < payloads.size(); i++) {
            if (payloads.get(i).getType() != type)
                continue;

            if (getDataCount() > i && getItem(i) == payloads.get(i))
                notifyItemChanged(i);
            return;
        }
    }

    private Shimmer getShimmerHolder(ViewGroup parent) {
        // A ShimmerRecyclerView parent builds a new Shimmer on each call. For any other parent,
        // one Shimmer is built once from a temporary ShimmerRecyclerView and shared by later
        // holders.
        if (parent instanceof ShimmerRecyclerView)
            return ((ShimmerRecyclerView) parent).buildShimmer();

        if (shimmerLayout == null)
            shimmerLayout = new ShimmerRecyclerView(parent.getContext()).buildShimmer();

        return shimmerLayout;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = createFixedViewHolder(parent, viewType);
        if (holder == null) {
            // A negative view type is a shimmer placeholder whose layout id is the negated type.
            if (viewType < 0) {
                View item = LayoutInflater.from(parent.getContext()).inflate(-viewType, parent, false);
                ShimmerFrameLayout shimmer = new ShimmerFrameLayout(parent.getContext());
                // The wrapper takes over the inflated item's own layout params so the placeholder
                // is sized like the real row, while the item fills the wrapper's width.
                shimmer.setLayoutParams(item.getLayoutParams());
                shimmer.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                shimmer.setShimmer(getShimmerHolder(parent));
                holder = new ShimmerRecyclerViewHolder(shimmer);
            } else {
                holder = createDataViewHolder(parent, viewType);
            }
        }
        // Avoid returning null views.
        if (holder == null)
            holder = new EmptyViewHolder(parent);

        return holder;
    }

    public void setShimmerEnabled(boolean shimmerEnabled) {
        // Only an actual change triggers the full refresh, since every data row's view type
        // depends on this flag.
        if (this.shimmerEnabled != shimmerEnabled) {
            this.shimmerEnabled = shimmerEnabled;
            notifyDataSetChanged();
        }
    }
}
