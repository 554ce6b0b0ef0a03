/*
 * Supplies three rows for a logo-free bottom mini card to the shared recycler base, plus its root
 * layout. Before data they are placeholders; after binding, the same view types carry the AppInfo.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.payload.SimplePayload
import com.xiaomi.discover.R
import com.xiaomi.market.model.AppInfo
import java.util.ArrayList

/**
 * 不带logo的底部小卡
 */
class BottomNoLogoRecyclerMiniFrag: BaseBottomRecyclerMiniFrag() {

    override fun buildEmptyItems() : ArrayList<SimplePayload>{
        val placeholderItems = ArrayList<SimplePayload>()
        placeholderItems.add(SimplePayload(2001, 0))
        // Only the middle placeholder carries a layout, the shimmer banner; the others pass 0.
        placeholderItems.add(SimplePayload(2003, R.layout.shimmer_detail_banner))
        placeholderItems.add(SimplePayload(2002, 0))
        return placeholderItems
    }

    override fun buildAppItems(appInfo: AppInfo): ArrayList<SimplePayload> {
        val list = ArrayList<SimplePayload>()
        // Same three types in the same order as the placeholders, each holding the AppInfo.
        list.add(SimplePayload(2001, appInfo))
        list.add(SimplePayload(2003, appInfo))
        list.add(SimplePayload(2002, appInfo))
        return list
    }

    override fun inflateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            R.layout.detail_mini_card_bottom_no_logo_recycler,
            container,
            false
        )
    }

}
