/*
 * Binds a list of MiniCardItem into horizontal mini-card holders on detail pages. The first time a
 * position is bound, it builds a RecommendItem from the card with the HORIZONTAL ad type and
 * caches it by position. It then passes the item's ref info to the holder and tracks exposure
 * once.
 */
package com.xiaomi.market.ui.minicard.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.ui.minicard.data.MiniCardAdType;
import com.xiaomi.market.ui.minicard.data.MiniCardItem;
import com.xiaomi.market.ui.minicard.viewholder.DetailMiniCardHorizontalViewHolder;

import java.util.List;

import app.launch2.RecommendItem;

public class DetailMiniCardHorizontalViewAdapter extends RecyclerView.Adapter<DetailMiniCardHorizontalViewHolder> {
    private ActivityHost activity;
    /**
     * Elements are cast to MiniCardItem when bound.
     */
    private final List items;
    private final SparseArray adViews;
    private final String pageCategory;
    private final String cardStyle;

    private final float fontScale;

    public DetailMiniCardHorizontalViewAdapter(List items, ActivityHost activity, String pageCategory, String cardStyle) {
        this.activity = activity;
        this.items = items;
        // The cache is keyed by adapter position, so a position keeps its RecommendItem and
        // exposure flag across rebinds.
        adViews = new SparseArray(items.size());
        this.pageCategory = pageCategory;
        this.cardStyle = cardStyle;
        fontScale = this.activity.getResources().getConfiguration().fontScale;
    }

    @Override
    public void onBindViewHolder(DetailMiniCardHorizontalViewHolder holder, int position) {
        MiniCardItem data = (MiniCardItem) items.get(position);
        RecommendItem adItem = (RecommendItem) adViews.get(position);
        if (adItem == null) {
            adItem = RecommendItem.createFromCard(data, activity, pageCategory, cardStyle,
                    MiniCardAdType.HORIZONTAL.getSuperType(),
                    MiniCardAdType.HORIZONTAL.getType(),
                    MiniCardAdType.HORIZONTAL.getDefaultId(), position);
            adViews.put(position, adItem);
        }
        // bindCardItem sets no click listeners on the cell.
        holder.bindCardItem(data, adItem.getRefInfo());
        if (!adItem.isExposed()) {
            adItem.setExposed(true);
            adItem.getAppInfo().trackExposure();
        }
    }

    @Override
    public DetailMiniCardHorizontalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a fresh FrameLayout as root attaches the row to that frame and returns
        // the frame itself, not the layout's root view.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_mini_card_ad_horizontal_item, new FrameLayout(viewGroup.getContext()));
        // Detail cells have no ad label, so the default text colors are kept.
        return new DetailMiniCardHorizontalViewHolder(itemView, false, fontScale);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
