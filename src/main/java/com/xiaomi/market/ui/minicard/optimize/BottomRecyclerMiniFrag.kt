/*
 * Supplies the placeholder and app item lists for a bottom-recycler mini card, with 2002 in second
 * place, and leaves the root view and ad rows to BaseBottomRecyclerMiniFrag.
 */
package com.xiaomi.market.ui.minicard.optimize

import com.xiaomi.discover.R
import com.xiaomi.market.model.AppInfo
import app.payload.SimplePayload

class BottomRecyclerMiniFrag : BaseBottomRecyclerMiniFrag() {

    override fun buildEmptyItems(): ArrayList<SimplePayload> {
        return ArrayList<SimplePayload>().also {
            it.add(SimplePayload(2001, 0))
            it.add(SimplePayload(2002, 0))
            it.add(SimplePayload(2003, R.layout.shimmer_detail_banner))
            it.add(SimplePayload(2004, R.layout.detail_mini_shimmer_item_introduction))
            it.add(SimplePayload(2005, 0))
        }
    }

    override fun buildAppItems(appInfo: AppInfo): ArrayList<SimplePayload> {
        return ArrayList<SimplePayload>().also {
            it.add(SimplePayload(2001, appInfo))
            it.add(SimplePayload(2002, appInfo))
            it.add(SimplePayload(2003, appInfo))
            // Here 2003 is the third item, so the position passed is 2.
            updateAdPosition(it.size - 1)
            it.add(SimplePayload(2004, appInfo))
            it.add(SimplePayload(2005, appInfo))
        }
    }
}
