/*
 * Maps the integer view types of mini card list items to view holders. The numbers must match
 * those set on payloads, such as 2001 and 2002 from BottomSimpleRecyclerMiniFrag; cardStyle
 * changes only the install button's padding.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.view.ViewGroup
import app.payload.Payload
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.ui.base.BaseRecyclerViewHolder
import com.xiaomi.market.ui.base.EmptyViewHolder
import com.xiaomi.market.ui.base.ListableRecyclerViewAdapter
import com.xiaomi.market.ui.minicard.data.MiniCardStyle
import com.xiaomi.market.ui.minicard.optimize.viewholder.BigInstallBtnViewHolder
import com.xiaomi.market.ui.minicard.optimize.viewholder.IntroductionViewHolder
import com.xiaomi.market.ui.minicard.optimize.viewholder.MiniCardHeaderViewHolder
import com.xiaomi.market.ui.minicard.optimize.viewholder.RecommendAppViewHolder
import com.xiaomi.market.ui.minicard.optimize.viewholder.RecommendTitleViewHolder
import com.xiaomi.market.ui.minicard.optimize.viewholder.ScreenshotViewHolder
import com.xiaomi.market.util.DensityUtils

class MiniCardPageAdapter(
    pageRefInfo: RefInfo,
    private val cardStyle: MiniCardStyle
) : ListableRecyclerViewAdapter(pageRefInfo) {

    /**
     * Converted once when the adapter is built and reused for every 1005 row.
     */
    private val emptyHeight = DensityUtils.dp2px(68f)
    override fun createDataViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        // Any type not listed falls back to a plain EmptyViewHolder rather than failing.
        return when (viewType) {
            2001 -> MiniCardHeaderViewHolder(parent)

            // For "simple2" the install row gets no top padding and 20dp bottom padding; other
            // styles keep the layout's own padding.
            2002 -> if (cardStyle.cardStyle == "simple2") {
                val paddingTop = DensityUtils.dp2px(0f)
                val paddingBottom = DensityUtils.dp2px(20f)
                BigInstallBtnViewHolder(parent, paddingTop, paddingBottom)
            } else {
                BigInstallBtnViewHolder(parent)
            }

            2004 -> IntroductionViewHolder(parent)

            2005 -> EmptyViewHolder<Payload>(parent)

            // Unlike 2005, this empty row has a fixed height of 68dp.
            1005 -> EmptyViewHolder<Payload>(parent, emptyHeight)

            2003 -> ScreenshotViewHolder(parent)

            2006 -> RecommendTitleViewHolder(parent)

            2007 -> RecommendAppViewHolder(parent)

            else -> EmptyViewHolder<Payload>(parent)
        }
    }
}
