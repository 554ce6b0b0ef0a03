/*
 * Supplies the item lists for a mini card laid out with detail_mini_card_btnbottom_recycler. It
 * builds a placeholder list of shimmer rows for use before data arrives, an app list built from
 * one AppInfo, and a capped list of ad rows. The placeholder and app lists use the same five item
 * types in the same order, with 2002 placed after 2004.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xiaomi.discover.R
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.RecommendAppInfo
import app.payload.SimplePayload

open class BottomBtnRecyclerMiniFrag : BaseBottomRecyclerMiniFrag() {

    override fun buildEmptyItems(): ArrayList<SimplePayload> {
        return ArrayList<SimplePayload>().also {
            it.add(SimplePayload(2001, 0))
            it.add(SimplePayload(2003, R.layout.shimmer_detail_banner))
            it.add(SimplePayload(2004, R.layout.detail_mini_shimmer_item_introduction))
            it.add(SimplePayload(2002, 0))
            it.add(SimplePayload(2005, 0))
        }
    }

    override fun buildAppItems(appInfo: AppInfo): ArrayList<SimplePayload> {
        return ArrayList<SimplePayload>().also {
            it.add(SimplePayload(2001, appInfo))
            it.add(SimplePayload(2003, appInfo))
            // Called right after the 2003 item is added, so the position passed is 1, which is
            // that item's index.
            updateAdPosition(it.size - 1)
            it.add(SimplePayload(2004, appInfo))
            it.add(SimplePayload(2002, appInfo))
            it.add(SimplePayload(2005, appInfo))
        }
    }

    override fun inflateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.detail_mini_card_btnbottom_recycler, container, false)
    }

    /**
     * The result is a 2006 header followed by 2007 ad rows, never more than four items, so with
     * five ads it holds the header and the first three ads.
     */
    override fun buildAdapterItems(adList: List<RecommendAppInfo>): List<SimplePayload> {
        val items = arrayListOf<SimplePayload>().also {
            it.add(SimplePayload(2006, null))
            adList.forEach { adInfo ->
                it.add(SimplePayload(2007, adInfo))
            }
            // Pads short lists with 1005 items. Two ads get one filler, for four items. One ad
            // gets two fillers, also four. An empty list gets two fillers, for three items in all.
            if (adList.size < 3) {
                it.add(SimplePayload(1005, 0))
                if (adList.size < 2) {
                    it.add(SimplePayload(1005, 0))
                }
            }
        }
        // keep at most 4 items
        return if (items.size > 4) items.subList(0, 4) else items
    }

}
