/*
 * Title row of the recommendation list; it has no bind logic of its own, only a dark mode color
 * change.
 */
package com.xiaomi.market.ui.minicard.optimize.viewholder

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import app.payload.Payload
import com.xiaomi.discover.R
import com.xiaomi.market.ui.base.BaseRecyclerViewHolder

class RecommendTitleViewHolder(parent: ViewGroup): BaseRecyclerViewHolder<Payload>(parent, R.layout.detail_mini_item_recommend_title) {

    override fun onBindState(enableDarkMode: Boolean, isInDarkMode: Boolean) {
        // Forces the title black on a dark-capable page while the system theme is light.
        if (enableDarkMode && !isInDarkMode) {
            val textView = findCachedView(R.id.tv_card_title) as TextView
            textView.setTextColor(Color.BLACK)
        }
    }
}
