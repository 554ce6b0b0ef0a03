/*
 * Lists placeholder rows, made of an optional header plus baseCount item placeholders, followed by
 * one row per layout id in items. Placeholder positions map to view types 1 or 2. Later positions
 * use the layout id itself as the view type, so onCreateViewHolder inflates it directly. Each
 * holder receives the current shimmer config when created, and a partial rebind with the "Update"
 * payload reapplies it. None of the setters notify the adapter.
 */
package com.xiaomi.mipicks.baseui.shimmer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.Shimmer

class ShimmerAdapter : RecyclerView.Adapter<ShimmerViewHolder>() {
    private var baseCount = 0
    private var itemLayout = 0
    private var headerLayout = 0
    private var shimmerConfig: Shimmer? = null
    private val items = ArrayList<Int>()

    private val dataSize: Int
        get() = items.size

    /**
     * The header adds one row only when headerLayout is positive. For example, baseCount 3 with a
     * header gives 4 placeholder rows.
     */
    private val shimmerCount: Int
        get() = if (headerLayout > 0) baseCount + 1 else baseCount

    /**
     * A full bind does nothing, because each row's content comes entirely from its inflated
     * layout.
     */
    override fun onBindViewHolder(holder: ShimmerViewHolder, position: Int) {}

    override fun onBindViewHolder(
        holder: ShimmerViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload falls back to the full bind. Otherwise only the first payload is
        // checked.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val p = payloads[0]
            if (p == "Update") {
                shimmerConfig?.let { holder.bindShimmer(it) }
            }
        }
    }

    override fun getItemCount(): Int {
        return shimmerCount + dataSize
    }

    // 1 = header placeholder, 2 = item placeholder, otherwise the type is the layout id itself
    override fun getItemViewType(position: Int): Int {
        if (position < shimmerCount) {
            return if (position == 0 && headerLayout > 0) {
                1
            } else {
                2
            }
        }
        // For example, with shimmerCount 4 and items [a, b], position 5 returns items[1], which is
        // b.
        return items[position - shimmerCount]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShimmerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutId = when (viewType) {
            1 -> headerLayout

            2 -> itemLayout

            else -> viewType
        }
        val viewHolder = ShimmerViewHolder(inflater, parent, layoutId)
        shimmerConfig?.let { viewHolder.bindShimmer(it) }
        return viewHolder
    }

    /**
     * The list is replaced without a notify call, so the caller must refresh the adapter.
     */
    fun setLayouts(layouts: List<Int>) {
        items.clear()
        items.addAll(layouts)
    }

    fun setHeaderLayout(headerLayout: Int) {
        this.headerLayout = headerLayout
    }

    fun setBaseCount(baseCount: Int) {
        this.baseCount = baseCount
    }

    fun setItemLayout(itemLayout: Int) {
        this.itemLayout = itemLayout
    }

    /**
     * The config reaches only holders created later. Existing holders need a change notification
     * carrying the "Update" payload.
     */
    fun setShimmerConfig(shimmerConfig: Shimmer?) {
        this.shimmerConfig = shimmerConfig
    }

    companion object
}
