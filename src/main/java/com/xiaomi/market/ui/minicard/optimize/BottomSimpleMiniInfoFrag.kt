/*
 * Shows a simple bottom mini card for one app: onCreateContentView picks a layout, onSetupViews
 * caches its text and icon views, and onAppInfoBound fills them from an AppInfo. When the card
 * style is "banner" and a drawable named after the package exists, the header layout is inflated
 * and the drawable's id is kept in bannerResId. onAppInfoBound ends with showHeadBanner, which
 * acts only when that id is non-zero, so the layout choice and the banner display stay in step
 * through that one field.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.graphics.Path
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.AppGlobals
import app.compat2.AppNameHelper
import app.image.ImageLoader
import app.image.ImageUtils
import com.xiaomi.discover.R
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.ui.minicard.widget.ImageShapeView
import com.xiaomi.market.util.DensityUtils
import com.xiaomi.market.util.DownloadCountFormatter
import com.xiaomi.market.util.FormatUtils
import com.xiaomi.market.util.ViewUtils3
import java.util.Locale

/**
 * 加载简单版的mini卡片，根据不同的包名加载不同的类型
 */
class BottomSimpleMiniInfoFrag : BaseMiniFrag() {
    private lateinit var mAppRating: TextView
    private lateinit var mAppSize: TextView
    private lateinit var mAppDownNum: TextView
    private lateinit var mAppRank: TextView
    private lateinit var mAppTag: TextView
    private lateinit var mCategoryIcon: ImageView
    private lateinit var mTvLogo: TextView
    private lateinit var mSimpleInfo: TextView
    private var bannerResId = 0

    /**
     * Clips the banner image to a rounded rectangle with a 20dp corner radius, at whatever size
     * the view is drawn.
     */
    private class ShapeCreator : ImageShapeView.ShapeCreator {
        override fun createPath(width: Float, height: Float): Path {
            return ImageShapeView.ShapeFactory.createRoundRectPath(width, height, DensityUtils.dp(20f))
        }
    }

    // 头图资源名由包名生成，找到资源时才使用带头图的布局
    private fun resolveBannerDrawable(): Boolean {
        // Any other card style, or a null packageName, keeps the plain layout and leaves
        // bannerResId at 0.
        if (getMiniCardStyle().cardStyle == "banner") {
            val pkgName = packageName ?: return false
            // Dots become underscores, so package a.b.c looks for drawable a_b_c in this app's own
            // package; a result of 0 is treated as no such drawable.
            bannerResId = AppGlobals.getResourceId(pkgName.replace(".", "_"), "drawable", AppGlobals.getPackageName())
            return bannerResId != 0
        }
        return false
    }

    private fun showHeadBanner() {
        // Zero means the plain layout was inflated, which has no banner views, so the
        // force-unwrapped lookups below must not run.
        if (bannerResId == 0) {
            return
        }

        val headBannerView = rootView.findViewById<FrameLayout>(R.id.layout_head_banner)!!
        headBannerView.isVisible = true

        val bannerImage = headBannerView.findViewById<ImageShapeView>(R.id.iv_head_banner)!!
        bannerImage.shapeCreateListener = ShapeCreator()
        bannerImage.setImageResource(bannerResId)

        // The banner brings its own close button, which finishes the host activity;
        // requireActivity throws if the fragment is no longer attached.
        headBannerView.findViewById<ImageView>(R.id.iv_head_close)!!
            .setOnClickListener { finishActivity(this) }

        // The normal logo, app name and close button are hidden so they do not show alongside the
        // banner header.
        rootView.findViewById<ImageView>(R.id.iv_logo)!!.isVisible = false
        rootView.findViewById<TextView>(R.id.tv_logo)!!.isVisible = false
        rootView.findViewById<ImageView>(R.id.iv_close)!!.isVisible = false
    }

    private fun finishActivity(frag: BottomSimpleMiniInfoFrag) {
        frag.requireActivity().finish()
    }

    /**
     * Must run before onAppInfoBound, which writes into these lateinit fields; every lookup is
     * force-unwrapped, so a layout missing any of these ids throws here.
     */
    override fun onSetupViews(view: View) {
        mAppSize = view.findViewById(R.id.tv_size)!!
        mAppRating = view.findViewById(R.id.tv_rating)!!
        mAppDownNum = view.findViewById(R.id.tv_down_num)!!
        mCategoryIcon = view.findViewById(R.id.iv_category)!!
        mAppRank = view.findViewById(R.id.tv_rank)!!
        mAppTag = view.findViewById(R.id.tv_tag)!!
        mSimpleInfo = view.findViewById(R.id.simple_info)!!
        mTvLogo = view.findViewById(R.id.tv_logo)!!
        mTvLogo.text = AppNameHelper.getAppName(resources, R.string.mini_card_app_name)
    }

    override fun onAppInfoBound(detail: AppInfo) {
        // Locale.US keeps a dot as the decimal separator on every device, so a rating of 4.56
        // shows as "4.6".
        mAppRating.text = String.format(Locale.US, "%.1f", detail.rating)
        mAppSize.text = FormatUtils.formatFileSize(detail.size.toLong())
        mAppDownNum.text =
            DownloadCountFormatter.formatDownloadCountOrLess(detail.downloadCount)
        mAppTag.text = detail.displayCategoryName
        mAppRank.text = detail.displayCategoryTop
        ImageLoader.getInstance().displayImageWithPlaceholderAndError(
            mCategoryIcon,
            ImageUtils.getIconRequest(detail.categoryIconUrl),
            R.drawable.mini_card_ic_category_default,
            R.drawable.mini_card_ic_category_default
        )
        // The description labels and the rating star are made visible only once app data is bound.
        rootView.findViewById<View>(R.id.tv_size_des)!!.isVisible = true
        rootView.findViewById<View>(R.id.tv_down_num_des)!!.isVisible = true
        rootView.findViewById<View>(R.id.tv_rating_des)!!.isVisible = true

        val ivRating: ImageView = rootView.findViewById(R.id.iv_rating)!!
        ivRating.isVisible = true
        mSimpleInfo.text = detail.developer

        // Dimming is applied only in dark mode; in light mode the star is left unchanged.
        val isInDarkMode = getHostContext().isDarkMode()
        if (isInDarkMode) {
            ViewUtils3.applyImageDimming(ivRating, 1f, isInDarkMode)
        }

        showHeadBanner()
    }

    /**
     * Calling resolveBannerDrawable here both chooses the layout and sets bannerResId for the
     * later showHeadBanner call.
     */
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return when {
            resolveBannerDrawable() -> inflater.inflate(R.layout.mini_bottom_simple_header_frag, container, false)
            else -> inflater.inflate(R.layout.mini_bottom_simple_info_frag, container, false)
        }
    }
}
