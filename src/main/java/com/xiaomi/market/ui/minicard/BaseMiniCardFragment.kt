/*
 * Shows a compact app-detail card and, after a download click, a row of recommended apps.
 * onViewCreated reads the launch arguments into a RefInfo and attaches a CachedAppInfoPresenter.
 * The presenter reports back through the MiniCardView callbacks: showAppInfo for cached data,
 * setResult for network data, and showLoadFailed or showNotFound otherwise. Each detail goes
 * through bindDetail, which fills the views and, for network data, starts the recommended-apps
 * loader. A ViewSwitcher holds the detail content as child 0 and the recommendation card as child
 * 1. Load outcome, exposure and page-end events are written into the shared RefInfo track params.
 */
package com.xiaomi.market.ui.minicard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.discover.R
import com.xiaomi.market.autodownload.AppInfoLoader
import com.xiaomi.market.autodownload.AutoLoadPresenter
import com.xiaomi.market.autodownload.CachedAppInfoPresenter
import com.xiaomi.market.autodownload.LoadResult
import com.xiaomi.market.autodownload.MiniCardView
import com.xiaomi.market.data.DownloadAuthManager
import com.xiaomi.market.h52native.utils.WrapContentLinearLayoutManager
import com.xiaomi.market.h52native.utils.BoolUtils
import com.xiaomi.market.loader.MiniCardRecAppsLoader
import com.xiaomi.market.loader.RecommendResult
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.BroadcastSender
import com.xiaomi.market.model.MiniCardConfig
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.ui.AppScreenshotsActivity
import com.xiaomi.market.ui.BaseActivity
import com.xiaomi.market.ui.BaseFragment
import com.xiaomi.market.ui.minicard.widget.BottomScreenshotAdapter
import com.xiaomi.mipicks.baseui.widget.SpaceItemDecoration
import com.xiaomi.market.util.DensityUtils
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.DeviceUtils2
import com.xiaomi.market.util.DownloadCountFormatter
import com.xiaomi.market.util.FormatUtils
import com.xiaomi.market.util.MarketLauncher
import com.xiaomi.market.util.ThreadUtils2
import com.xiaomi.market.widget.ActionDetailProgressButton
import com.xiaomi.market.widget.Refreshable.AutoRefreshRegistry
import com.xiaomi.market.widget.ShimmerLoadingView
import com.xiaomi.mipicks.platform.BaseApp
import app.AppGlobals
import app.bundle.AppBundleCache
import app.compat2.ConnectivityCompat
import app.image.ImageLoader
import app.image.ImageUtils
import app.launch.LaunchFlags
import app.launch2.LaunchTracker
import app.minicard.MiniCardController
import app.minicard.MiniCardDetailLoader
import app.minicard.MiniCardResponse
import app.minicard.view.BottomAppListViewHolder
import app.track.TrackParams
import java.io.Serializable
import java.util.Locale

/**
 * Each layout from getLayoutRes must contain every id that bindViews looks up with !!; a missing
 * one throws when the view is created.
 */
abstract class BaseMiniCardFragment : BaseFragment(), MiniCardView, View.OnClickListener, Loader.OnLoadCompleteListener<RecommendResult> {

    private lateinit var container: View
    protected lateinit var icon: ImageView
    protected lateinit var appName: TextView
    private lateinit var appRating: TextView
    private lateinit var appSize: TextView
    private lateinit var appDownNum: TextView
    protected lateinit var downloadProgressButton: ActionDetailProgressButton
    private lateinit var loadingView: ShimmerLoadingView
    private lateinit var viewMore: View
    private lateinit var screenShots: RecyclerView
    private lateinit var introView: TextView
    protected lateinit var rootLayout: View
    protected lateinit var presenter: AutoLoadPresenter

    /**
     * Nullable because it is looked up without !!, so a subclass layout may leave it out.
     */
    protected var contentContainer: ViewGroup? = null
        private set

    private lateinit var extraContent: ViewSwitcher
    var refInfo: RefInfo? = null
        private set
    private var callerPackage: String? = null
    private var packageName: String? = null
    private var sourcePackage: String? = null
    private var callerPkg: String? = null
    protected var pageRef: String? = null
    private var dataUri: Uri? = null
    private var recAppsLoader: MiniCardRecAppsLoader? = null
    private var recAppsData: RecommendResult? = null
    private var adCard: BottomAppListViewHolder? = null
    private var firstResume: Boolean = true
    /**
     * Moves through "loading", "cached", "success", "refreshed", "refreshError", "notFound" and
     * "error"; only setLoadResult and bindDetail assign it, and trackLoadResult reports it on
     * stop.
     */
    private var loadResult: String = "loading"
    private var loadStartTime: Long = 0
    /**
     * Zero until the first settled load, and written once after that; setLoadResult uses it to
     * stop later failures from replacing the recorded outcome.
     */
    private var loadDuration: Long = 0
    private var loadFailed: Boolean = false
    /**
     * Null until the first bind, so it marks the first render; it also serves as the baseline when
     * deciding whether the icon and screenshots changed.
     */
    private var lastDetail: AppInfo? = null
    /**
     * Set when the recommendation card is requested before the recommendations have arrived, so
     * onLoadComplete can show the card afterwards.
     */
    private var pendingAdRender: Boolean = false
    /**
     * Set when a load fails while offline and a detail is already on screen; the next bind then
     * reloads the icon and screenshots even if they are unchanged.
     */
    private var needsRefresh: Boolean = false
    private var finishOnClick: Boolean = false
    private var finishOnStop: Boolean = false

    private var viewCreatedTime = 0L

    /**
     * Returns a new MiniCardDetailLoader on each call.
     */
    override fun getLoader(): AppInfoLoader {
        return MiniCardDetailLoader()
    }

    open fun getCardType(): String = "bottom"
    open fun getPageCategory(): String = getCardType()
    open fun getLayoutRes(): Int = R.layout.detail_mini_card_bottom

    /**
     * Builds a new TrackParams on each call and adds the RefInfo extra params after the APM
     * values.
     */
    @Synchronized
    override fun getRefTrackParams(): TrackParams {
        val params = TrackParams.create()
            .putApmExtra("minicardType", getCardType())
            .putApmExtra("isColdStart", isSimpleMode)
            .putApmExtra("timeSinceColdStart", BaseApp.uptime)
            .putApmExtra("callerPackage", callerPackage)
            .putApmExtra("packageName", packageName)
        params.putAll(refInfo?.extraParams)
        return params
    }

    @Synchronized
    override fun getExtraParams(): MutableMap<String, Any> {
        // Throws if the superclass returns null; adds API version 6 plus the download auth
        // parameters taken from the hosting activity's intent.
        val params = super.getExtraParams()!! as MutableMap<String, Any>
        params["apiVersion"] = 6
        DownloadAuthManager.getInstance().fillAuthParams(params, activity?.intent, pageName)
        return params
    }

    protected open fun shouldLoadRecApps(): Boolean = true
    /**
     * Opens the full detail page. The activity then finishes on its next onStop, or right away
     * when the launch flags ask for finishWhenOpen.
     */
    protected fun onViewMoreClick() {
        MarketLauncher.openDetails(activity, packageName)
        setFinishOnStop()
        if (activityState?.finishWhenOpen == true) {
            requireActivity().finish()
        }
    }

    open fun onViewInflated(view: View) {}

    open fun onDetailBound(appInfo: AppInfo, cacheResult: Boolean) {}

    /**
     * Casts the activity to BaseActivity, so hosting in any other activity throws. applyDarkMode
     * is reached only in dark mode, which means pageInDarkMode is always true there.
     */
    private fun checkDarkMode(rootView: View) {
        val activity = activity as BaseActivity
        val shouldUseDarkTheme = activity.shouldUseDarkTheme()
        if (shouldUseDarkTheme == false) {
            return
        }

        applyDarkMode(rootView, shouldUseDarkTheme)
    }

    open fun applyDarkMode(rootView: View, pageInDarkMode: Boolean) {
        // do nothing
    }

    /**
     * Replaces all padding on root with a bottom inset equal to the navigation bar height.
     */
    protected fun applyNavBarPadding(root: View) {
        if (DeviceUtils2.hasNavigationBar(activity)) {
            root.setPadding(0, 0, 0, DeviceUtils2.getNavigationBarHeight())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments these fields and refInfo stay null, and the presenter is then built
        // with a null RefInfo.
        arguments?.let {
            packageName = it.getString("packageName")
            pageRef = it.getString("pageRef")
            sourcePackage = it.getString("sourcePackage")
            callerPkg = it.getString("callerPackage")
            callerPackage = callerPkg
            val data = it.getParcelable<Uri>("data")
            // The !! makes the refInfo argument required whenever arguments are present.
            val refInfo = it.getParcelable<RefInfo>("refInfo")!!

            // MiniCardController rewrites the data URI and RefInfo with card-type tracking
            // parameters and drops the start-download parameter. The fragment keeps those
            // rewritten values rather than the raw arguments.
            val linkInfo = MiniCardController()
            linkInfo.setUriAndRefInfo(data, refInfo)
            linkInfo.addTrackingParams(getCardType(), callerPackage ?: "")
            linkInfo.removeStartDownloadParam()

            dataUri = linkInfo.uri
            this@BaseMiniCardFragment.refInfo = linkInfo.refInfo
            this@BaseMiniCardFragment.refInfo?.apply {
                addExtraParam("packageName", packageName)
                addExtraParam("ext_useCache", it.getBoolean("ext_useCache"))
                addExtraParam("ext_apm_isColdStart", isSimpleMode)
                addExtraParam("ext_apm_timeSinceColdStart", BaseApp.uptime)

                addTrackParam("cur_page_type", "minicard_dis")
                addTrackParam("page_package_name",packageName)
                addTrackParam("package_name",packageName)
                addTrackParam("is_cold_start", LaunchTracker.coldStart)
                addTrackParam("cur_page_category", getPageCategory())
            }
        }

        // Has to run after refInfo is assigned above, since the presenter is built from it.
        // bindViews runs before attach because the MiniCardView callbacks use the lateinit views
        // it assigns.
        presenter = CachedAppInfoPresenter(refInfo, "miniCard")
        bindViews(view)
        presenter.attach(this)
        // Start point for the loadDuration that setLoadResult measures.
        loadStartTime = System.currentTimeMillis()
    }

    /**
     * Handles the network result. A response without an AppInfo is dropped with no view change;
     * otherwise it is bound as a fresh result and its bundle info is cached.
     */
    override fun setResult(result: LoadResult) {
        val model = result as MiniCardResponse
        val appInfo = model.getAppInfo() ?: return
        bindDetail(appInfo, false)
        AppBundleCache.put(appInfo, model.bundleInfo)
    }

    private fun bindViews(root: View) {
        rootLayout = root.findViewById(R.id.root_layout)!!
        contentContainer = root.findViewById(R.id.content_container)
        container = root.findViewById(R.id.rl_container)!!
        icon = root.findViewById(R.id.iv_icon)!!
        appName = root.findViewById(R.id.name)!!
        appSize = root.findViewById(R.id.tv_size)!!

        initDownloadButton(root)

        extraContent = root.findViewById(R.id.vs_content)!!
        loadingView = root.findViewById(R.id.loading)!!
        viewMore = root.findViewById(R.id.ll_view_more)!!
        screenShots = root.findViewById(R.id.screen_shots)!!
        appRating = root.findViewById(R.id.tv_rating)!!
        appDownNum = root.findViewById(R.id.tv_down_num)!!
        introView = root.findViewById(R.id.intro)!!

        root.setOnClickListener(null)
        viewMore.setOnClickListener(this)
        loadingView.setLayoutType(2)
        loadingView.setTransparent(true)
        loadingView.args.setRefreshable(this)
        // The fragment is the OnClickListener here, and onClick recognises the button by its
        // download_progress_btn id.
        downloadProgressButton.setAfterArrangeListener(this)
        // Finishes the activity first when the launch asks for it, then broadcasts the app-opened
        // event with the caller and card type.
        downloadProgressButton.setLaunchListener { _, finishOnLaunch ->
            if (finishOnLaunch) {
                requireActivity().finish()
            }
            BroadcastSender.MiniCard.sendWhenAppOpened(finishOnLaunch, requireArguments().getString("appClientId"), requireArguments().getString("packageName"), callerPkg, getCardType())
        }
        downloadProgressButton.setPauseButtonListener {}
        // Resuming a paused download shows the recommendation card, as a download click does.
        downloadProgressButton.setResumeButtonListener { showAdCard() }
        root.findViewById<View>(R.id.iv_close)!!.setOnClickListener(this)

        // Both areas stay hidden until bindDetail makes them visible.
        container.visibility = View.INVISIBLE
        extraContent.visibility = View.INVISIBLE

        onViewInflated(root)
        checkDarkMode(root)

        viewCreatedTime = System.currentTimeMillis()
    }

    /**
     * Uses the layout's button when one exists. Otherwise it creates a detached button with the
     * same id, which subclasses may place themselves, so onClick still matches it.
     */
    private fun initDownloadButton(root: View) {
        root.findViewById<ActionDetailProgressButton>(R.id.download_progress_btn)?.let { btn ->
            downloadProgressButton = btn
            return
        }

        downloadProgressButton = ActionDetailProgressButton(context)
        downloadProgressButton.id = R.id.download_progress_btn
    }

    /**
     * Restarts the presenter load. The loading view calls this through the refreshable registered
     * in bindViews.
     */
    override fun refresh() {
        super.refresh()
        presenter.startLoad()
    }

    override fun showAppInfo(appInfo: AppInfo) {
        bindDetail(appInfo, true)
    }

    /**
     * Disables refresh while loading. Afterwards success gives setRefreshState(true, 0) and
     * failure gives setRefreshState(false, -1).
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            loadingView.setRefreshEnabled(false)
        } else {
            loadingView.setRefreshState(!loadFailed, if (loadFailed) -1 else 0)
        }
    }

    /**
     * When a detail is already shown, the failure leaves it on screen and, if offline, only flags
     * needsRefresh and shows a toast. With nothing shown, the content is hidden and the loading
     * view shows the failed state.
     */
    override fun showLoadFailed() {
        setLoadResult(false, false)
        if (lastDetail != null) {
            if (!ConnectivityCompat.isNetworkConnected()) {
                needsRefresh = true
                BaseApp.showToast(context, R.string.no_network, Toast.LENGTH_LONG)
            }
        } else {
            loadFailed = true
            container.visibility = View.INVISIBLE
            extraContent.visibility = View.INVISIBLE
            setLoading(false)
        }
    }

    /**
     * Falls back to the full detail page and closes the card.
     */
    override fun showNotFound() {
        loadFailed = false
        setLoadResult(false, true)
        MarketLauncher.openDetails(activity, packageName)
        activity?.finish()
    }

    private fun bindDetail(appInfo: AppInfo, cacheResult: Boolean) {
        loadFailed = false
        // A cached bind sets the result directly without measuring loadDuration, so a later
        // network outcome is the one that gets timed.
        if (cacheResult) {
            loadResult = "cached"
        } else {
            setLoadResult(true)
        }
        setLoading(false)
        downloadProgressButton.visibility = View.VISIBLE
        container.visibility = View.VISIBLE
        extraContent.visibility = View.VISIBLE

        val lastAppInfo = lastDetail
        // Reloads the icon only on the first bind, after an offline failure, or when the icon
        // value changed.
        if (needsRefresh || lastAppInfo == null || appInfo.icon != lastAppInfo.icon) {
            ImageLoader.getInstance().displayImageWithPlaceholderAndError(icon, ImageUtils.getIconRequest(appInfo.icon), R.drawable.place_holder_icon, R.drawable.place_holder_icon)
        }
        appName.text = buildNameWithIcon(appInfo.displayName, R.drawable.mini_card_ic_security)
        appSize.text = FormatUtils.formatFileSize(appInfo.size.toLong())
        // Recomputed on every bind. European carriers always finish on click and switch the app's
        // click type to "intent".
        finishOnClick = activityState?.finishWhenDownload == true
        if (DeviceInfo.isEuropeanCarrier()) {
            appInfo.clickType = "intent"
            finishOnClick = true
        }
        // Locale.US keeps a dot as the decimal separator, so a rating of 4.56 shows as "4.6" on
        // every device locale.
        appRating.text = String.format(Locale.US, "%.1f", appInfo.rating)
        // The button is bound only once. After a cached bind, the later network bind does not
        // rebind it.
        if (lastDetail == null) {
            downloadProgressButton.bind(appInfo, refInfo)
        }
        appDownNum.text = DownloadCountFormatter.formatDownloadCountOrLess(appInfo.downloadCount)

        // Sets up the screenshot list once. Later binds only swap the URLs, and only when the list
        // differs or a refresh is pending.
        if (screenShots.adapter == null) {
            screenShots.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            screenShots.addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(10f)))
            screenShots.adapter = BottomScreenshotAdapter(appInfo.screenShot).apply { setClickListener { screenIndex, url -> openScreenshots(appInfo, this@BaseMiniCardFragment, screenIndex, url as String) } }
        } else if (needsRefresh || appInfo.screenShot != lastDetail?.screenShot) {
            (screenShots.adapter as BottomScreenshotAdapter).replaceUrls(appInfo.screenShot)
        }

        // Returns the switcher to child 0, the detail content, if the recommendation card was
        // showing.
        if (extraContent.displayedChild != 0) {
            extraContent.reset()
            extraContent.showNext()
        }

        if (!FormatUtils.isEmpty(appInfo.introWord)) {
            introView.text = appInfo.introWord
            introView.visibility = View.VISIBLE
        } else {
            introView.visibility = View.GONE
        }

        onDetailBound(appInfo, cacheResult)
        // A network result clears the refresh flag, starts the recommendations and stops
        // auto-refresh. A cached result stores appInfo.clone() instead of the instance.
        if (!cacheResult) {
            needsRefresh = false
            loadRecApps(appInfo)
            AutoRefreshRegistry.unregister(this@BaseMiniCardFragment)
            lastDetail = appInfo
        } else {
            lastDetail = appInfo.clone()
        }
        addItemTrackParams(appInfo)
        trackNativePageExposureEvent(if (cacheResult) TrackUtils.ExposureType.CACHE else TrackUtils.ExposureType.REQUEST)
        AppGlobals.getTracker().reportTtfd(4, getCardType())
    }

    /**
     * Appends four spaces and places the drawable over the last three. For "Foo" the text is 7
     * characters and the span covers 4 to 7, leaving one plain space as a gap. If the drawable is
     * missing, the text keeps its trailing spaces with no image.
     */
    fun buildNameWithIcon(name: String, iconResId: Int): Spannable {
        val sp = SpannableString("$name    ")
        ContextCompat.getDrawable(requireContext(), iconResId)?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            sp.setSpan(ImageSpan(it, ImageSpan.ALIGN_BASELINE), name.length + 1, sp.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return sp
    }

    /**
     * Stores the recommendations. A card requested earlier is shown now; with null data the
     * request stays pending.
     */
    override fun onLoadComplete(loader: Loader<RecommendResult>, data: RecommendResult?) {
        recAppsData = data
        if (pendingAdRender) {
            showAdCard()
        }
    }

    /**
     * Shows the recommendation card; waits until the recommendations have been loaded.
     */
    private fun showAdCard() {
        if (recAppsData == null) {
            pendingAdRender = true
            return
        }
        // The card is inflated, inserted as child 1 and bound only once, using the recommendations
        // present at that moment; later results do not rebind it.
        if (adCard == null) {
            val inflater = LayoutInflater.from(activity)
            val adCardView = inflater.inflate(R.layout.bottom_mini_card_ad_horizontal, extraContent, false)
            adCard = BottomAppListViewHolder(adCardView, false, this)
            extraContent.addView(adCardView, 1)
            adCard?.bindData(resources.getString(R.string.mini_card_recommend_title), pageRef, sourcePackage, recAppsData?.items)
        }
        extraContent.clearAnimation()
        // Switches the displayed child to 1. The switcher is reset first so the switch does not
        // depend on an earlier animation state.
        if (extraContent.displayedChild != 1) {
            extraContent.reset()
            extraContent.showNext()
        }
    }

    /**
     * Writes item identifiers and ad or trace fields into the RefInfo track params, which later
     * exposure and page-end events read.
     */
    private fun addItemTrackParams(appInfo: AppInfo?) {
        appInfo?.let {
            refInfo?.apply {
                addTrackParam("cur_item_id", it.appId)
                addTrackParam("app_id", it.appId)
                addTrackParam("ads", it.ads)
                addTrackParam("ext_ads", it.ext)
                addTrackParam("ext_rec", it.outerTraceId)
            }
        }
    }

    /**
     * Skipped when a subclass turns it off or the caller is on the ads whitelist. The loader is
     * created once with listener id 0 and restarted on each network bind.
     */
    private fun loadRecApps(appInfo: AppInfo) {
        if (shouldLoadRecApps() && !MiniCardConfig.isInAdsWhiteList(callerPackage)) {
            if (recAppsLoader == null) {
                val extras = HashMap<String, Any>()
                recAppsLoader = MiniCardRecAppsLoader(this, appInfo.packageName, extras)
                recAppsLoader?.registerListener(0, this)
            }
            recAppsLoader?.startLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        val p = getRefTrackParams()
        // Only the first resume records launch_time into the RefInfo.
        if (!firstResume) {
            p.putApmExtra("repeatPV", true)
        } else {
            refInfo?.addTrackParam("launch_time", LaunchTracker.getElapsedSinceStart())
        }
        firstResume = false
        AppGlobals.getTracker().reportTtid(4, getCardType())
        trackNativePageExposureEvent(TrackUtils.ExposureType.RESUME)
    }

    /**
     * Closes the activity if view-more was used, then reports the page end with the load result,
     * whether the activity is finishing and the elapsed time since start. This happens on every
     * stop.
     */
    override fun onStop() {
        super.onStop()
        if (finishOnStop) {
            activity?.finish()
        }
        trackLoadResult(mapOf(
            "is_finishing" to BoolUtils.toInt(requireActivity().isFinishing),
            "total_duration" to LaunchTracker.getElapsedSinceStart(),
        ))
    }

    /**
     * Example: a cached bind leaves "cached", then a failed network load gives "refreshError" with
     * duration now minus loadStartTime (1800 - 1000 = 800). A success after a cached or
     * refreshError state gives "refreshed". Once the duration is set, later failures keep the
     * earlier result, but a success still overwrites it.
     */
    private fun setLoadResult(isSuccess: Boolean, notFound: Boolean = false) {
        val isReloaded = loadResult == "cached" || loadResult == "refreshError"
        loadResult = if (isSuccess) {
            if (isReloaded) "refreshed" else "success"
        } else if (loadDuration > 0L) {
            loadResult
        } else if (notFound) {
            "notFound"
        } else if (loadResult == "cached") {
            "refreshError"
        } else {
            "error"
        }
        if (loadDuration == 0L && loadStartTime > 0L) {
            loadDuration = System.currentTimeMillis() - loadStartTime
        }
    }

    /**
     * Does nothing when refInfo is null. The extra parameters are added after load_result and
     * load_time.
     */
    private fun trackLoadResult(extParams: Map<String, Any>?) {
        refInfo?.let { refInfo ->
            val params = refInfo.trackAnalyticParams
            params.put("load_result", loadResult)
            params.put("load_time", loadDuration)
            extParams?.let { params.putAll(it) }
            TrackUtils.trackPageEnd(params)
        }
    }

    /**
     * The exposure runs on a background thread and changes refInfo track params there.
     */
    protected fun trackNativePageExposureEvent(exposureType: TrackUtils.ExposureType, extParams: Map<String, Any>? = null) {
        ThreadUtils2.runInBackground {
            trackExposureAsync(exposureType, extParams)
        }
    }

    private fun trackExposureAsync(exposureType: TrackUtils.ExposureType, extParams: Map<String, Any>?) {
        refInfo?.let { refInfo ->
            refInfo.addTrackParam("cache_page", exposureType.type)
            // With extra parameters, a merged copy of the track params is sent along with
            // total_duration. Without them, the trailing lambda is invoked and sends the RefInfo
            // params directly.
            extParams?.let { params ->
                val map = HashMap<String, Any?>(refInfo.trackParams)
                map.putAll(params)
                map["total_duration"] = LaunchTracker.getElapsedSinceStart()
                TrackUtils.trackPageExposure(map as Map<String, Serializable>, exposed, exposureType)
            } ?: {
                TrackUtils.trackPageExposure(refInfo.trackParams, exposed, exposureType)
            }()
        }
        // Set even when refInfo is null, so only the first exposure call passes false for exposed.
        exposed = true
    }

    /**
     * Opens the screenshot viewer with the full screenshot list and the tapped index.
     */
    private fun openScreenshots(appInfo: AppInfo, baseMiniCardFragment: BaseMiniCardFragment, screenIndex: Int, url: String) {
        val intent = Intent().apply {
            putExtra("screen_index", screenIndex)
            putStringArrayListExtra("screenshot", appInfo.screenShot)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        AppScreenshotsActivity.start(baseMiniCardFragment.context, intent)
    }

    /**
     * Only DetailMiniCardActivity provides launch flags. Under any other host, finishWhenOpen and
     * finishWhenDownload count as false.
     */
    private val activityState: LaunchFlags?
        get() {
            if (activity is DetailMiniCardActivity) {
                return (activity as DetailMiniCardActivity).launchParams
            }
            return null
        }

    private fun setFinishOnStop() {
        finishOnStop = true
    }

    override fun onClick(v: View) {
        when (v.id) {
            // A download click either closes the card or, once a detail is bound, switches to the
            // recommendation card.
            R.id.download_progress_btn -> {
                if (finishOnClick) {
                    requireActivity().finish()
                } else if (lastDetail != null) {
                    showAdCard()
                }
            }
            R.id.iv_close -> requireActivity().finish()
            R.id.ll_view_more -> onViewMoreClick()
        }
    }

    /**
     * Detaches the presenter and cancels the recommendations loader so no callbacks reach the
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
        recAppsLoader?.apply {
            cancelLoad()
            unregisterListener(this@BaseMiniCardFragment)
        }
    }

    companion object {
        @JvmStatic
        fun createFragment(bundle: Bundle?, style: String): Fragment? {
            val fragment: Fragment? = when (style) {
                "middle" -> MiddleDetailMiniCardFragment()
                "bottom" -> BottomDetailMiniCardFragment()
                else -> null
            }
            bundle?.putString("overlayStyle", style)
            fragment?.arguments = bundle
            return fragment
        }
    }

}
