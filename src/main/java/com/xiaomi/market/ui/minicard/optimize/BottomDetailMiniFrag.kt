/*
 * Renders a bottom mini card for one app. It inflates one of two layouts by card style and fills
 * rating, size, downloads, category, screenshots and intro whenever app info is bound. Each
 * bindModel call also starts a recommendation loader, whose result is cached. An action click then
 * inserts a recommended-app list once, as the second child of a ViewSwitcher, and shows it;
 * rebinding app info flips back to the first child. For the "guidance" style, a swap hint and a
 * delayed hand animation play until the view with id download_progress_btn is clicked, and
 * onDestroy cancels and unregisters the loader.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.animation.AnimatorListenerAdapter
import app.image.ImageLoader
import app.image.ImageUtils
import app.minicard.MiniCardResponse
import app.minicard.view.BottomAppListViewHolder
import com.airbnb.lottie.LottieAnimationView
import com.xiaomi.discover.R
import com.xiaomi.market.loader.MiniCardRecAppsLoader
import com.xiaomi.market.loader.RecommendResult
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.MiniCardConfig
import com.xiaomi.market.ui.AppScreenshotsActivity
import com.xiaomi.market.ui.minicard.widget.BottomScreenshotAdapter
import com.xiaomi.market.ui.minicard.widget.GuideSwapView
import com.xiaomi.mipicks.baseui.widget.SpaceItemDecoration
import com.xiaomi.market.util.AppUtils
import com.xiaomi.market.util.DensityUtils
import com.xiaomi.market.util.DownloadCountFormatter
import com.xiaomi.market.util.FormatUtils
import com.xiaomi.market.util.ViewUtils3
import com.xiaomi.mipicks.baseui.utils.WindowStyles
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Locale

/**
 * 底部小卡片样式
 */
class BottomDetailMiniFrag : BaseMiniFrag(), Loader.OnLoadCompleteListener<RecommendResult> {

    /**
     * Created once, on the first bind that passes the checks in loadRecApps, and reused for later
     * binds.
     */
    private var recAppsLoader: MiniCardRecAppsLoader? = null
    /**
     * Latest loader result; while it is null, onActionClicked does nothing.
     */
    private var recAppsResult: RecommendResult? = null
    /**
     * Created on the first action click that has a result, so the list is inflated and added to
     * the switcher only once.
     */
    private var recommendAdView: BottomAppListViewHolder? = null

    private lateinit var mAppSize: TextView
    private lateinit var mAppRating: TextView
    private lateinit var mAppDownNum: TextView
    private lateinit var mAppTag: TextView
    private lateinit var mAppRank: TextView
    private lateinit var mAppPolicy: TextView
    private lateinit var mScreenShots: RecyclerView
    private lateinit var mIntroView: TextView
    private lateinit var mTvMore: TextView
    private lateinit var mIvMore: ImageView
    private lateinit var mCategoryIcon: ImageView
    private lateinit var mExtraContent: ViewSwitcher

    private lateinit var guideSwapView: GuideSwapView
    private lateinit var guideHandView: LottieAnimationView

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Any style other than "btnBottom" uses the default layout; both layouts need every id
        // looked up in onSetupViews.
        return if ("btnBottom" == getMiniCardStyle().cardStyle) {
            inflater.inflate(R.layout.mini_detail_bottom_btnbottom_frag, container, false)
        } else {
            inflater.inflate(R.layout.mini_detail_bottom_frag, container, false)
        }
    }

    override fun onSetupViews(rootView: View) {
        // Each lookup is force-unwrapped, so a layout missing one of these ids throws here.
        mAppSize = rootView.findViewById(R.id.tv_size)!!
        mExtraContent = rootView.findViewById(R.id.vs_content)!!
        mScreenShots = rootView.findViewById(R.id.screen_shots)!!
        mAppRating = rootView.findViewById(R.id.tv_rating)!!
        mAppDownNum = rootView.findViewById(R.id.tv_down_num)!!
        mIntroView = rootView.findViewById(R.id.intro)!!
        mCategoryIcon = rootView.findViewById(R.id.iv_category)!!
        mAppRank = rootView.findViewById(R.id.tv_rank)!!
        mAppTag = rootView.findViewById(R.id.tv_tag)!!
        mAppPolicy = rootView.findViewById(R.id.tv_policy)!!
        mTvMore = rootView.findViewById(R.id.tv_more)!!
        mIvMore = rootView.findViewById(R.id.iv_more)!!
        guideSwapView = rootView.findViewById(R.id.view_guide_swap)!!
        guideHandView = rootView.findViewById(R.id.view_guide_hand)!!
        mTvMore.setOnClickListener(this)
        mIvMore.setOnClickListener(this)
        if (WindowStyles.isRtl(context)) {
            // Mirrors the arrow icon for right-to-left layouts.
            mIvMore.scaleX = -1f
        }
    }

    override fun onActionClicked() {
        recAppsResult?.apply {
            if (recommendAdView == null) {
                val layout = LayoutInflater.from(activity).inflate(R.layout.bottom_mini_card_ad_horizontal, mExtraContent, false)
                recommendAdView = BottomAppListViewHolder(layout, false, this@BottomDetailMiniFrag)
                // Index 1 makes the list the switcher's second child, so displayedChild == 1 means
                // the recommendations are showing.
                mExtraContent.addView(layout, 1)
                recommendAdView?.bindData(resources.getString(R.string.mini_card_recommend_title), this@BottomDetailMiniFrag.getPageRef2(), this@BottomDetailMiniFrag.getSourcePackage(), items)
            }
            // Stops any running transition before the child is switched.
            mExtraContent.clearAnimation()
            // Switches only if needed: from child 0, reset() and showNext() move to child 1; if
            // child 1 is already shown, nothing changes.
            if (mExtraContent.displayedChild != 1) {
                mExtraContent.reset()
                mExtraContent.showNext()
            }
        }
    }

    override fun onAppInfoBound(appInfo: AppInfo) {
        // Locale.US keeps a dot separator with one decimal, e.g. 4.56 becomes "4.6".
        mAppRating.text = String.format(Locale.US, "%.1f", appInfo.rating)
        mAppSize.text = FormatUtils.formatFileSize(appInfo.size.toLong())
        // The bound AppInfo's downloadCount is overwritten with 0, and the label shows the
        // formatted value for 0.
        appInfo.downloadCount = 0
        mAppDownNum.text = DownloadCountFormatter.formatDownloadCountOrLess(0L)
        mAppTag.text = appInfo.displayCategoryName
        // Without top-category text, the category icon is loaded, with the default drawable as
        // placeholder and error image, and made visible; otherwise only the rank text is set.
        if (FormatUtils.isEmpty(appInfo.displayCategoryTop)) {
            val categoryIcon = ImageUtils.getIconRequest(appInfo.categoryIconUrl)
            ImageLoader.getInstance().displayImageWithPlaceholderAndError(mCategoryIcon, categoryIcon, R.drawable.mini_card_ic_category_default, R.drawable.mini_card_ic_category_default)
            mCategoryIcon.visibility = View.VISIBLE
        } else {
            mAppRank.text = appInfo.displayCategoryTop
        }
        // The layout manager and decoration are set up only on the first bind, so spacing does not
        // pile up when app info is bound again.
        if (mScreenShots.adapter == null) {
            mScreenShots.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            mScreenShots.addItemDecoration(SpaceItemDecoration(DensityUtils.dpToPx(10f)))
            BottomScreenshotAdapter(appInfo.screenShot).apply {
                setClickListener { position, url ->
                    openScreenshots(appInfo, position, url as String)
                }
            }.run {
                mScreenShots.adapter = this
            }
        }else {
            // On later binds the adapter's URLs are replaced only when the new list size differs
            // from screenShotCount.
            if (appInfo.screenShot.size != screenShotCount) {
                (mScreenShots.adapter as BottomScreenshotAdapter).replaceUrls(appInfo.screenShot)
            }
        }
        mIntroView.text = appInfo.introWord
        // Binding app info always returns the switcher to its first child, hiding any shown
        // recommendations.
        if (mExtraContent.displayedChild != 0) {
            mExtraContent.reset()
            mExtraContent.showNext()
        }
        // These labels and the rating icon stay hidden in the layout until data is bound.
        rootView.findViewById<View>(R.id.tv_size_des)!!.visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.tv_down_num_des)!!.visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.tv_rating_des)!!.visibility = View.VISIBLE
        val ivRating = rootView.findViewById<ImageView>(R.id.iv_rating)!!
        ivRating.visibility = View.VISIBLE
        val context = activity
        if (context is MiniCardActivity) {
            val isDarkMode = context.isDarkMode()
            // Dimming applies only in dark mode and only when hosted by MiniCardActivity.
            if (isDarkMode) {
                ViewUtils3.applyImageDimming(ivRating, 1.0f, isDarkMode)
            }
        }
    }

    override fun bindModel(response: MiniCardResponse) {
        super.bindModel(response)
        // Runs on every bind, after the base class binds the response.
        loadRecApps(response.appInfo)
        startGuideAnimation()
    }

    private fun startGuideAnimation() {
       // The guide needs both controller approval and the "guidance" style.
       var canGuide = controller.canShowGuide(getModel())
        val shouldGuide = "guidance" == getMiniCardStyle().cardStyle
        if (canGuide && shouldGuide) {
            guideSwapView.scheduleSwap()
            // The hand animation starts 800 ms after the swap hint is scheduled.
            guideHandView.postDelayed({
                playGuideHand()
            }, 800L)
        }
    }

    private fun playGuideHand() {
        guideHandView.visibility = View.VISIBLE
        guideHandView.playAnimation()
        // The listener hides the view at the end and removes all listeners, so repeated plays do
        // not stack listeners.
        guideHandView.addAnimatorListener(HideOnAnimationEndListener(guideHandView))
    }

    private fun hideGuide() {
        guideSwapView.stopSwap()
        guideHandView.visibility = View.GONE
        guideHandView.cancelAnimation()
    }

    /**
     * 查询推荐列表
     */
    private fun loadRecApps(appInfo: AppInfo?) {
        // Without a host context or app info, no request is made and recAppsResult stays as it
        // was.
        if (getHostContext() == null || appInfo == null) {
            return
        }
        // Callers in the ads whitelist never get recommendations, so their action clicks show
        // nothing extra.
        if (!MiniCardConfig.isInAdsWhiteList(getCallerPackage())) {
            if (recAppsLoader == null) {
                recAppsLoader = MiniCardRecAppsLoader(getHostContext(), appInfo.packageName, HashMap<String, String>())
                // Results arrive in onLoadComplete.
                recAppsLoader!!.registerListener(0, this)
            }
            recAppsLoader?.startLoading()
        }
    }

    override fun onLoadComplete(loader: Loader<RecommendResult>, data: RecommendResult?) {
        // A null result replaces any earlier one, which turns action clicks into no-ops again.
        recAppsResult = data
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The base handling runs first; a click on the download button also stops the guide.
        if (R.id.download_progress_btn == v?.id) {
            hideGuide()
        }
    }

    override fun onDestroy() {
        // Cancelled and unregistered before super.onDestroy so no result reaches this destroyed
        // fragment.
        recAppsLoader?.apply {
            cancelLoad()
            unregisterListener(this@BottomDetailMiniFrag)
        }
        super.onDestroy()
    }

    private fun openScreenshots(appInfo: AppInfo, position: Int, url: String) {
        // Without a context there is nowhere to start the screenshot viewer, so the click is
        // ignored.
        if (context == null) return
        val intent = Intent()
        // The viewer gets the tapped index and the full screenshot list.
        intent.putExtra("screen_index", position)
        intent.putStringArrayListExtra("screenshot", appInfo.screenShot)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The controller chooses between a direct start with transition animation on the explicit
        // class and AppScreenshotsActivity.start.
        if (controller.shouldStartActivityDirectly()) {
            intent.setClass(requireContext(), AppScreenshotsActivity::class.java)
            AppUtils.startActivityWithAnim(context, intent, -1, -1)
        } else {
            AppScreenshotsActivity.start(context, intent)
        }
    }

    private class HideOnAnimationEndListener(view: LottieAnimationView) : AnimatorListenerAdapter() {
        /**
         * A weak reference keeps the listener from holding the view alive after the fragment is
         * gone.
         */
        private val viewRef = WeakReference(view)

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            val view = viewRef.get()
            view?.apply {
                visibility = View.GONE
                removeAllAnimatorListeners()
            }
        }
    }

    companion object

}
