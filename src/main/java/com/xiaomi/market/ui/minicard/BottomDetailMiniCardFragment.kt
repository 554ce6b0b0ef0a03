/*
 * Shows an app's details in the bottom-style mini card. After inflation it caches the card's views
 * and sets the title. Each detail bind fills the category tag and rank, then reinserts the
 * download button into the content container at a slot chosen by an A/B test result. Binding must
 * follow inflation, because the lateinit views are read there.
 */
package com.xiaomi.market.ui.minicard

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xiaomi.discover.R
import com.xiaomi.market.ab.AbTestManager
import com.xiaomi.market.ab.AbTestType
import com.xiaomi.market.ab.MiniCardButtonAb
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.util.DensityUtils
import com.xiaomi.market.util.ViewUtils3
import com.xiaomi.market.util.StringUtils
import app.compat2.AppNameHelper

class BottomDetailMiniCardFragment : BaseMiniCardFragment() {
    private lateinit var mAppTag: TextView
    private lateinit var mCategoryIcon: ImageView
    private lateinit var policyView: TextView
    private lateinit var mAppRank: TextView
    /**
     * 0 puts the button at child index 2 with a top margin, and any other value puts it at index 3
     * with a bottom margin. It keeps its last value when the A/B result or its btnPosition is
     * null.
     */
    private var buttonPosition = 0

    // Null when root has no R.id.tv_title
    private var titleView: TextView? = null

    override fun getLayoutRes(): Int = R.layout.detail_mini_card_bottom

    override fun getCardType(): String = "bottom"

    override fun onViewInflated(view: View) {
        mCategoryIcon = view.findViewById(R.id.iv_category)!!
        mAppRank = view.findViewById(R.id.tv_rank)!!
        mAppTag = view.findViewById(R.id.tv_tag)!!
        policyView = view.findViewById(R.id.tv_policy)!!
        titleView = view.findViewById(R.id.tv_title)
        titleView?.text = AppNameHelper.getAppName(resources, R.string.mini_card_app_name)
        applyNavBarPadding(view)
    }

    private fun loadButtonAbTest() {
        // Tags the A/B lookup with the launch ref (empty when pageRef is null) and this card's
        // page category.
        val logParams = hashMapOf(
            "launch_ref" to (pageRef ?: ""),
            "cur_page_category" to "bottom"
        )
        AbTestManager.getInstance()
            .getAbTestResult(
                AbTestType.MINI_CARD_DOWNLOAD_BUTTON,
                MiniCardButtonAb::class.java,
                logParams
            )?.let {
                buttonPosition = it.btnPosition ?: buttonPosition
            }
    }

    private fun placeDownloadButton() {
        // Without a content container, the button stays where it is and the A/B test is not read.
        val container = contentContainer ?: return
        loadButtonAbTest()
        // Removing first lets this run on every bind, cached or not, without the button getting a
        // second parent, since addView rejects a child that already has one.
        container.removeView(downloadProgressButton)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(48f)
        ).apply {
            marginStart = DensityUtils.dpToPx(20f)
            marginEnd = DensityUtils.dpToPx(20f)
        }
        // Index 2 or 3 counts children after the removal, so the container must then hold at least
        // that many; for example, position 1 needs 3 children.
        if (buttonPosition == 0) {
            params.topMargin = DensityUtils.dpToPx(18f)
            container.addView(downloadProgressButton, 2, params)
        } else {
            params.bottomMargin = DensityUtils.dpToPx(18f)
            container.addView(downloadProgressButton, 3, params)
        }
        downloadProgressButton.setColors(
            R.color.progress_detail_btn_background_hint_color,
            R.color.progress_detail_progress_bg_color,
            R.color.progress_detail_btn_background_color,
            R.color.progress_main_btn_text_color
        )
    }

    override fun onDetailBound(detail: AppInfo, fromCache: Boolean) {
        mAppTag.text = detail.displayCategoryName
        var categoryTop = detail.displayCategoryTop
        if (StringUtils.isEmpty(categoryTop)) {
            // An empty rank shows a fixed placeholder rather than a blank.
            categoryTop = "----"
        }
        mAppRank.text = categoryTop
        placeDownloadButton()
    }

    override fun applyDarkMode(rootView: View, isDarkMode: Boolean) {
        ViewUtils3.applyImageDimming(rootView.findViewById<ImageView>(R.id.iv_more), 1f, isDarkMode)
        ViewUtils3.applyImageDimming(rootView.findViewById<ImageView>(R.id.iv_rating), 1f, isDarkMode)
        // The category icon is set to half opacity in both modes, unlike the two dimmed images.
        mCategoryIcon.alpha = 0.5f
    }
}
