/*
 * Recycler adapter that resolves header and footer holders first, then builds either a shimmer
 * placeholder or a regular content holder, falling back to an empty 1px row. A negative view type
 * marks a shimmer placeholder whose layout id is the negated type.
 */
package com.xiaomi.mipicks.baseui.widget.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.facebook.shimmer.Shimmer;
import com.xiaomi.mipicks.baseui.shimmer.ShimmerRecyclerView;
import com.xiaomi.mipicks.baseui.shimmer.ShimmerRecyclerViewHolder;
import com.xiaomi.mipicks.baseui.widget.empty.EmptyViewHolder;
import com.xiaomi.mipicks.baseui.widget.recycler.BaseRecyclerViewHolder;
import com.xiaomi.mipicks.baseui.widget.recycler.HeaderFooterRecyclerAdapter;

/**
 * A recycleView adapter which supports header and footer view. And the view types can be switched
 * between shimmer {@link ShimmerRecyclerViewHolder} and normal {@link BaseRecyclerViewHolder}
 */
public abstract class ListableRecyclerViewAdapter extends HeaderFooterRecyclerAdapter<Object> {
    private Shimmer shimmerHelper;
    private boolean shimmerEnabled;

    private Shimmer getShimmerHelper(ViewGroup parent) {
        // A ShimmerRecyclerView parent builds a fresh Shimmer on every call; any other parent
        // shares one cached Shimmer, built once from a throwaway ShimmerRecyclerView on the
        // parent's context.
        if (parent instanceof ShimmerRecyclerView) {
            return ((ShimmerRecyclerView) parent).buildShimmer();
        }

        if (shimmerHelper == null) {
            shimmerHelper = new ShimmerRecyclerView(parent.getContext()).buildShimmer();
        }

        return shimmerHelper;
    }

    @Override
    protected int getContentViewType(int position) {
        getItem(position);
        if (shimmerEnabled) {
            throw null;
        }
        throw null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        BaseRecyclerViewHolder holder = createHeaderFooterViewHolder(parent, type);
        if (holder == null) {
            // negative types carry the layout id of a shimmer placeholder
            if (type < 0) {
                // Inflating with attachToRoot false keeps the layout's own params, which are
                // copied onto the ShimmerFrameLayout wrapper that takes the row's place in the
                // list; a type of -N inflates layout id N.
                View child = LayoutInflater.from(parent.getContext()).inflate(-type, parent, false);
                ShimmerFrameLayout newParent = new ShimmerFrameLayout(parent.getContext());
                newParent.setLayoutParams(child.getLayoutParams());
                newParent.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                newParent.setShimmer(getShimmerHelper(parent));
                holder = new ShimmerRecyclerViewHolder(newParent);
            } else {
                holder = createContentViewHolder(parent, type);
            }
        }

        // When neither a header/footer nor a content holder matched, an empty holder keeps
        // onCreateViewHolder from returning null.
        if (holder == null) {
            holder = new EmptyViewHolder<>(parent);
        }

        return holder;
    }
}
