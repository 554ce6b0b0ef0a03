/*
 * Adapts a list of screenshot URLs, creating one BottomScreenshotHolder per cell and giving each
 * holder the shared click listener on every bind.
 */
package com.xiaomi.market.ui.minicard.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.market.ui.minicard.viewholder.BottomScreenshotHolder;

import java.util.List;

import app.payload.ResultListener;

public class BottomScreenshotAdapter extends RecyclerView.Adapter<BottomScreenshotHolder> {
    private final List<String> screenshotUrls;

    private ResultListener clickListener;

    public BottomScreenshotAdapter(List<String> screenshotUrls) {
        this.screenshotUrls = screenshotUrls;
    }

    @Override
    public void onBindViewHolder(BottomScreenshotHolder holder, int position) {
        holder.bind(screenshotUrls.get(position), position == 0, position == screenshotUrls.size() - 1);
        // Set on every bind so recycled holders pick up the current listener.
        holder.setClickListener(clickListener);
    }

    @Override
    public BottomScreenshotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BottomScreenshotHolder(parent);
    }

    @Override
    public int getItemCount() {
        return screenshotUrls.size();
    }

    public void setClickListener(ResultListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Changes the list given to the constructor in place, so that list must be modifiable; the
     * whole list is redrawn afterward.
     */
    public void replaceUrls(List<String> urls) {
        screenshotUrls.clear();
        screenshotUrls.addAll(urls);
        notifyDataSetChanged();
    }
}
