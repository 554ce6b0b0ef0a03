/*
 * Feeds a list of RecommendAppInfo into horizontal mini-card holders for bottom cards. For each
 * position it creates a RecommendItem with the HORIZONTAL ad type the first time that position is
 * bound, and caches it by position. It then binds the holder with that item's ref info and fires
 * the exposure event only the first time the item is bound.
 */
package com.xiaomi.market.ui.minicard.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.RecommendAppInfo;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.ui.minicard.data.MiniCardAdType;
import com.xiaomi.market.ui.minicard.viewholder.DetailMiniCardHorizontalViewHolder;

import java.util.List;

import app.launch2.RecommendItem;

public class BottomHorizontalViewAdapter extends RecyclerView.Adapter<DetailMiniCardHorizontalViewHolder> {
    private ActivityHost activity;
    /**
     * A raw list whose elements are cast to RecommendAppInfo at bind time; any other element type
     * fails with ClassCastException.
     */
    private final List items;
    /**
     * Caches a RecommendItem per position, with initial capacity set from the starting list;
     * entries are keyed by position, so they stay with positions rather than data if the list
     * changes.
     */
    private final SparseArray adViews;
    private final String pageCategory;
    private final String cardStyle;
    private boolean showAdLabel;
    private float fontScale;

    public BottomHorizontalViewAdapter(List items, ActivityHost activity,
            String pageCategory, String cardStyle, boolean showAdLabel) {
        this.activity = activity;
        this.items = items;
        adViews = new SparseArray(items.size());
        this.pageCategory = pageCategory;
        this.cardStyle = cardStyle;
        this.showAdLabel = showAdLabel;
        // Read once at construction and handed to every holder.
        fontScale = activity.getResources().getConfiguration().fontScale;
    }

    @Override
    public void onBindViewHolder(DetailMiniCardHorizontalViewHolder holder, int i) {
        RecommendAppInfo data = (RecommendAppInfo) items.get(i);
        RecommendItem adItem = (RecommendItem) adViews.get(i);
        if (adItem == null) {
            adItem = RecommendItem.create(data, activity, pageCategory, cardStyle,
                    MiniCardAdType.HORIZONTAL.getSuperType(),
                    MiniCardAdType.HORIZONTAL.getType(),
                    MiniCardAdType.HORIZONTAL.getDefaultId(), i);
            adViews.put(i, adItem);
        }
        holder.bindAppInfo(data, adItem.getRefInfo());
        // Example: scrolling item 2 off screen and back rebinds it with the cached item, which is
        // already marked exposed, so exposure is tracked once.
        if (!adItem.isExposed()) {
            adItem.setExposed(true);
            adItem.getAppInfo().trackExposure();
        }
    }

    @Override
    public DetailMiniCardHorizontalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.bottom_mini_card_ad_horizontal_item, new FrameLayout(viewGroup.getContext()));
        return new DetailMiniCardHorizontalViewHolder(itemView, showAdLabel, fontScale);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
