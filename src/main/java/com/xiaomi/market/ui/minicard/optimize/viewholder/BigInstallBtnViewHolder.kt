/*
 * Holds the large install button row of a mini card, with a shimmer layout shown while the payload
 * carries no data. bind switches from the shimmer to the button once an AppInfo arrives, binds the
 * button with the adapter's refInfo and registers it for child click handling; bindPayload leaves
 * the row unchanged.
 */
package com.xiaomi.market.ui.minicard.optimize.viewholder

import android.view.ViewGroup
import androidx.core.view.isVisible
import com.xiaomi.mipicks.baseui.shimmer.RoundShimmerFrameLayout
import com.xiaomi.discover.R
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.ui.base.BaseRecyclerViewAdapter
import com.xiaomi.market.ui.base.BaseRecyclerViewHolder
import com.xiaomi.market.widget.ActionDetailStyleProgressButton
import app.payload.Payload

class BigInstallBtnViewHolder : BaseRecyclerViewHolder<Payload> {
    private val installButton: ActionDetailStyleProgressButton
    private val shimmerLayout: RoundShimmerFrameLayout

    constructor(parent: ViewGroup) : super(parent, R.layout.detail_mini_item_big_install_btn) {
        installButton = getView(R.id.download_progress_btn)
        shimmerLayout = getView(R.id.shimmer_loading)
    }

    /**
     * Runs the one-argument constructor first so both views are found, then replaces all four
     * paddings, setting left and right to 0.
     */
    constructor(parent: ViewGroup, paddingTop: Int, paddingBottom: Int) : this(parent) {
        itemView.setPadding(0, paddingTop, 0, paddingBottom)
    }

    override fun onBindState(isEnterDarkMode: Boolean, isDarkMode: Boolean) {
        // Fixed background and disabled-text colours are applied only when entering dark mode
        // while isDarkMode is false; other combinations leave the button as it is.
        if (isEnterDarkMode && !isDarkMode) {
            installButton.setBackgroundColor(0x1A00C27E)
            installButton.setDisableTextColor(0xFF888888.toInt())
        }
    }

    override fun bind(adapter: BaseRecyclerViewAdapter<Payload>, itemData: Payload?, position: Int) {
        super.bind(adapter, itemData, position)
        // Non-null data that is not an AppInfo, such as the 0 used for empty items, changes
        // neither the shimmer nor the button.
        if (itemData?.data == null) {
            shimmerLayout.isVisible = true
        }
        val appInfo = itemData?.data as? AppInfo
        appInfo?.let {
            shimmerLayout.isVisible = false
            installButton.isVisible = true
            installButton.bind(it, adapter.refInfo)
            adapter.notifyChildClick(installButton, position, itemData)
        }
    }

    override fun bindPayload(
        adapter: BaseRecyclerViewAdapter<Payload>,
        itemData: Payload?,
        position: Int,
        args: MutableList<Any>
    ): Boolean {
        // Returns true for every payload without touching any view.
        return true
    }

}
