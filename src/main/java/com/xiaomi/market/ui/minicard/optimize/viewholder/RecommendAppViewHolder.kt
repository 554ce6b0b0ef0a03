/*
 * Binds one recommended app row: icon, name, a description that falls back to the category name,
 * and an action button. It also reports the row's exposure once. Exposure tracking lives in a
 * RecommendItem kept per holder, which is dropped whenever a different RecommendAppInfo instance
 * is bound.
 */
package com.xiaomi.market.ui.minicard.optimize.viewholder

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import app.image.ImageLoader
import app.image.ImageUtils
import app.launch2.RecommendItem
import app.payload.Payload
import com.xiaomi.discover.R
import com.xiaomi.market.model.RecommendAppInfo
import com.xiaomi.market.ui.base.BaseRecyclerViewAdapter
import com.xiaomi.market.ui.base.BaseRecyclerViewHolder
import com.xiaomi.market.ui.minicard.data.MiniCardAdType
import com.xiaomi.market.widget.ActionDetailStyleProgressButton
import com.xiaomi.market.widget.SmoothImageLayout

class RecommendAppViewHolder(parent: ViewGroup): BaseRecyclerViewHolder<Payload>(parent, R.layout.detail_mini_item_recommend_app) {

    private val iconLayout = getView(R.id.item_icon_iv) as SmoothImageLayout
    private val titleView = getView(R.id.item_title_tv) as TextView
    private val descView = getView(R.id.item_desc) as TextView
    private val actionButton = getView(R.id.item_get_btn) as ActionDetailStyleProgressButton

    /**
     * Created on the first bind that has a load listener. Later binds of the same app reuse it.
     */
    private var exposureHelper: RecommendItem? = null

    private var boundApp: RecommendAppInfo? = null

    /**
     * Applies only on a dark-capable page with a light system theme: the title turns black and the
     * button gets a fixed background color.
     */
    override fun onBindState(enableDarkMode: Boolean, isInDarkMode: Boolean) {
        if (enableDarkMode && !isInDarkMode) {
            titleView.setTextColor(Color.BLACK)
            actionButton.setBackgroundColor(0x1A00C27E)
        }
    }

    override fun bind(adapter: BaseRecyclerViewAdapter<Payload>, data: Payload?, position: Int) {
        super.bind(adapter, data, position)
        // A payload that is not a RecommendAppInfo, or that has no appInfo, leaves the row
        // untouched.
        val app = data?.data as? RecommendAppInfo ?: return
        val info = app.appInfo ?: return
        ImageLoader.getInstance().displayImageWithPlaceholder(
            iconLayout.target,
            ImageUtils.getIconRequest(info.icon),
            R.drawable.place_holder_icon
        )
        titleView.text = info.displayName
        descView.text = info.introWord ?: info.displayCategoryName
        actionButton.bind(info, adapter.refInfo)

        // The comparison is by identity, so an equal but distinct object still counts as a new app
        // and discards the helper.
        if (boundApp !== app) {
            boundApp = app
            exposureHelper = null
        }
        // Without a load listener no helper is created and nothing is tracked; a later bind that
        // has a listener creates it.
        if (exposureHelper == null && adapter.loadListener != null) {
            val ref = adapter.refInfo
            val type = MiniCardAdType.VERTICAL
            exposureHelper = RecommendItem.create(
                app,
                adapter.loadListener!!,
                adapter.loadListener!!.pageRef2,
                ref.sourcePackage,
                ref.ref,
                type.type,
                type.defaultId,
                position
            )
        }
        // The isExposed flag guards the call, so one helper reports at most once however often the
        // row rebinds. A new app instance gets a new helper and can report again.
        exposureHelper?.let {
            if (!it.isExposed) {
                it.isExposed = true
                it.appInfo.trackExposure()
            }
        }
    }
}
