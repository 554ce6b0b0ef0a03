/*
 * Shows an app's screenshots as a horizontal list inside one recycler row, and opens the full
 * screenshot screen when one is tapped. The inner adapter and layout manager are created on the
 * first bind and reused later. Each bind swaps in the AppInfo's screenshot list only when it
 * differs from the list already shown.
 */
package com.xiaomi.market.ui.minicard.optimize.viewholder

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.discover.R
import com.xiaomi.market.h52native.utils.WrapContentLinearLayoutManager
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.ui.AppScreenshotsActivity
import com.xiaomi.market.ui.base.BaseRecyclerViewAdapter
import com.xiaomi.market.ui.base.BaseRecyclerViewHolder
import app.payload.Payload

class ScreenshotViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<Payload>(parent, R.layout.detail_mini_item_screenshot) {
    private val screenshotView: RecyclerView = getView(R.id.screen_shot_view)
    lateinit var mAdapter: BaseRecyclerViewAdapter<String>

    override fun bind(adapter: BaseRecyclerViewAdapter<Payload>, itemData: Payload?, position: Int) {
        super.bind(adapter, itemData, position)
        // mAdapter is lateinit, so it has to be created here before the comparison below reads its
        // items.
        if (!this@ScreenshotViewHolder::mAdapter.isInitialized) {
            this.mAdapter = object : BaseRecyclerViewAdapter<String>() {
                override fun onCreateViewHolder(parent: ViewGroup, position: Int): BaseRecyclerViewHolder<String> {
                    return ScreenshotChildViewHolder(parent)
                }
            }
            screenshotView.layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        (itemData?.data as? AppInfo)?.let {
            val shotList = it.screenShot

            // 截图未变化时不重新绑定
            if (shotList == this.mAdapter.items) {
                // Returning here also skips setting screenshotView.adapter at the end of bind.
                return
            }

            this.mAdapter.setItems(shotList, true)

            // The listener is replaced on each bind that changes the list, so it captures the
            // current AppInfo. index is the position of the tapped screenshot.
            this.mAdapter.setOnItemClickListener { index, _ ->
                val intent = Intent()
                intent.putExtra("screen_index", index)
                intent.putStringArrayListExtra("screenshot", it.screenShot)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                AppScreenshotsActivity.start(context, intent)
            }

        }
        // This also runs when itemData holds no AppInfo, and then the adapter keeps the items from
        // the previous bind.
        screenshotView.adapter = this.mAdapter
    }
}
