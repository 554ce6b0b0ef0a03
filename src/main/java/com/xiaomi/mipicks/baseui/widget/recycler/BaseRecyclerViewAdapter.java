/*
 * Base RecyclerView adapter that keeps its data in a list and maps adapter positions to data
 * positions through getDataPosition. It leaves binding to BaseRecyclerViewHolder, passing it the
 * item, position, payloads and display flags. It also forwards attach and recycle events to the
 * holder.
 */
package com.xiaomi.mipicks.baseui.widget.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import device.DeviceInfo;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>> {

    private final List<T> items = new ArrayList<>();
    private boolean useAnimation;
    private boolean showDivider;

    {
        // This instance initializer runs for every adapter before any constructor body, so
        // animation starts on only on pad devices.
        useAnimation = DeviceInfo.isPadDevice();
    }

    /**
     * This is an identity mapping. Subclasses that put rows before the data shift it so that
     * getItem reads the right element.
     */
    public int getDataPosition(int position) {
        return position;
    }

    public final int getDataCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder<T> holder, int position) {
        holder.bindData(this, getItem(getDataPosition(position)), position);
        // The flags are pushed after bindData on every full bind, so the holder always sees the
        // current values.
        holder.setStates(useAnimation, showDivider);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder<T> holder, int position,
            List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // A partial bind is tried first. A holder that returns false gets a full rebind instead.
        if (!holder.bindPayloads(this, getItem(getDataPosition(position)), position, payloads)) {
            onBindViewHolder(holder, position);
        }
    }

    public Object getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing. Subclasses use
        // this null to spot rows that are not data.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseRecyclerViewHolder<T> holder) {
        holder.onAttached();
    }

    @Override
    public void onViewRecycled(@NonNull BaseRecyclerViewHolder<T> holder) {
        holder.onRecycled();
    }
}
