/*
 * Supplies a bottom mini card list with exactly two rows, item types 2001 and 2002, which
 * MiniCardPageAdapter maps to the header and the big install button.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.payload.Payload
import app.payload.SimplePayload
import com.xiaomi.discover.R
import com.xiaomi.market.model.AppInfo

/**
 * 底部mini卡片Fragment，只包含头部和安装按钮两项。
 */
open class BottomSimpleRecyclerMiniFrag : BaseBottomRecyclerMiniFrag() {
    override fun inflateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.detail_mini_card_bottom_simple_recycler, container, false)
    }

    /**
     * Same two item types as buildAppItems, but carrying 0 instead of an AppInfo, so the list has
     * the same rows whether or not an app is given.
     */
    override fun buildEmptyItems(): ArrayList<Payload> {
        val items = ArrayList<Payload>()
        items.add(SimplePayload(2001, 0))
        items.add(SimplePayload(2002, 0))

        return items
    }

    override fun buildAppItems(appInfo: AppInfo): ArrayList<Payload> {
        val items = ArrayList<Payload>()

        items.add(SimplePayload(2001, appInfo))
        items.add(SimplePayload(2002, appInfo))

        return items
    }
}
