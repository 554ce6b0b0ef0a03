/*
 * Shows one app's detail as a bottom mini card in a RecyclerView, and later swaps two list slots
 * for recommended apps. onAttach reads the arguments and builds the controller, ref info and
 * presenter. onCreateView inflates the root and records its height. onViewCreated wires the views,
 * attaches the presenter and registers a connectivity listener. The MiniCardView callbacks
 * (setLoading, showAppInfo, setResult, showLoadFailed, showNotFound) drive rendering. setResult
 * also starts the recommended-apps loader, whose result is held in loadResult. adPosition,
 * loadResult and pendingLoad coordinate that insertion with download taps. onDestroy releases the
 * loader, presenter, pre-download and listener.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import app.AppGlobals
import app.compat2.AppNameHelper
import app.compat2.ConnectivityCompat
import app.launch2.LaunchTracker
import app.minicard.MiniCardController
import app.minicard.MiniCardDetailLoader
import app.minicard.MiniCardHolder
import app.minicard.MiniCardResponse
import app.payload.Payload
import app.payload.SimplePayload
import range.Ranges
import app.track.TrackParams
import com.xiaomi.discover.R
import com.xiaomi.market.autodownload.AppInfoLoader
import com.xiaomi.market.autodownload.AutoLoadPresenter
import com.xiaomi.market.autodownload.LoadResult
import com.xiaomi.market.autodownload.CachedAppInfoPresenter
import com.xiaomi.market.autodownload.MiniCardView
import com.xiaomi.market.data.ConnectivityChangedReceiver
import com.xiaomi.market.data.DownloadAuthManager
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.h52native.utils.BoolUtils
import com.xiaomi.market.h52native.utils.WrapContentLinearLayoutManager
import com.xiaomi.market.loader.MiniCardRecAppsLoader
import com.xiaomi.market.loader.RecommendResult
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.BroadcastSender
import com.xiaomi.market.model.MiniCardConfig
import com.xiaomi.market.model.RecommendAppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.ui.EmptyLoadingView
import com.xiaomi.market.ui.base.ListableRecyclerViewAdapter
import com.xiaomi.market.ui.minicard.data.MiniCardHelper
import com.xiaomi.market.ui.minicard.data.MiniCardStyle
import com.xiaomi.market.util.DensityUtils
import com.xiaomi.market.util.DeviceUtils2
import com.xiaomi.market.util.MarketLauncher
import com.xiaomi.market.util.ServerTimeUtils
import com.xiaomi.market.util.ThreadUtils2
import com.xiaomi.market.util.ViewUtils2
import com.xiaomi.market.widget.ActionDetailStyleProgressButton
import com.xiaomi.mipicks.platform.BaseApp

/**
 * Subclasses supply the placeholder and app items, may replace the root layout, choose the slot
 * for recommendations through updateAdPosition, and may veto that insertion through
 * shouldInterceptDownload.
 */
abstract class BaseBottomRecyclerMiniFrag : Fragment(), MiniCardView, View.OnClickListener, Loader.OnLoadCompleteListener<RecommendResult> {
    /**
     * -1 means no slot is set. bindPendingAds resets it to -1 after inserting, so recommendations
     * go in at most once per slot.
     */
    private var adPosition = -1
    private var appDetail: AppInfo? = null
    private var callerPackage: String? = null
    private var currentModel: MiniCardResponse? = null
    private var dataUri: Uri? = null
    /**
     * Height from the inflated root's layout params. It is the portrait height, and in landscape
     * it is one input to the clamp in updateViewHeight.
     */
    private var defaultHeight = 0
    /**
     * Last result from the recommended-apps loader; stays null until onLoadComplete runs.
     */
    private var loadResult: RecommendResult? = null
    /**
     * Set when a download tap comes before recommendations arrive, so onLoadComplete can bind them
     * later.
     */
    private var pendingLoad = false
    private var refInfo: RefInfo? = null
    private var sourcePackage: String? = null
    protected lateinit var adapter: ListableRecyclerViewAdapter
    protected lateinit var controller: MiniCardController
    private lateinit var closeView: ImageView
    protected lateinit var miniCardActivity: MiniCardActivity
    protected lateinit var miniCardStyle: MiniCardStyle
    private lateinit var presenter: AutoLoadPresenter
    private lateinit var recyclerView: RecyclerView
    private lateinit var rootView: View
    private lateinit var downloadProgressButton: ActionDetailStyleProgressButton
    private var emptyLoadingView: EmptyLoadingView? = null
    private var titleView: TextView? = null
    private var abDownload: String? = null
    private var pageRef: String? = null
    private var active = false
    /**
     * Becomes true at the end of setupViews; showAppInfo and setResult check it before touching
     * any view.
     */
    private var viewSetUp = false
    /**
     * False until the first onResume ends, so only later resumes report a repeat exposure.
     */
    private var isResumed = false
    private var packageName: String? = null
    private var recAppsLoader: MiniCardRecAppsLoader? = null

    /**
     * Needs controller and miniCardStyle already set, because buildPageCategory reads the style.
     * dataUri and refInfo are read back from the controller after its calls, so they hold the
     * controller's values, not the raw arguments.
     */
    private fun initRefInfo(arguments: Bundle) {
        dataUri = arguments.getParcelable("data")
        val argumentRefInfo = arguments.getParcelable<Parcelable?>("refInfo") as RefInfo?
        controller.setUriAndRefInfo(dataUri, argumentRefInfo)
        controller.addTrackingParams("bottom", callerPackage)
        controller.removeStartDownloadParam()
        dataUri = controller.uri
        refInfo = controller.refInfo
        // With no ref info, none of the extra or track params are recorded.
        refInfo?.let { ref ->
            ref.addExtraParam("packageName", packageName)
            ref.addExtraParam("ext_useCache", arguments.getBoolean("ext_useCache"))
            ref.addExtraParam("ext_apm_timeSinceColdStart", BaseApp.uptime)
            ref.addTrackParam("cur_page_type", "minicard_dis")
            ref.addTrackParam("page_package_name", packageName)
            ref.addTrackParam("package_name", packageName)
            ref.addTrackParam("is_cold_start", LaunchTracker.coldStart)
            ref.addTrackParam("cur_page_category", buildPageCategory())
        }
    }

    /**
     * Runs from onViewCreated. It relies on refInfo being non-null (the !! below) and on
     * miniCardStyle, both set in onAttach.
     */
    private fun setupViews(view: View) {
        ViewUtils2.setUiContext(view, miniCardActivity)
        // On tablets, bottom padding equal to the navigation bar height keeps the card above it.
        if (DeviceUtils2.isTablet(activity)) {
            view.setPadding(0, 0, 0, DeviceUtils2.getNavigationBarHeight())
        }
        closeView = view.findViewById(R.id.iv_close)!!
        closeView.setOnClickListener(this)
        recyclerView = view.findViewById(R.id.recycler_view)!!
        titleView = view.findViewById(R.id.tv_title)!!
        titleView?.apply {
            text = AppNameHelper.getAppName(this@BaseBottomRecyclerMiniFrag.resources, R.string.mini_card_app_name)
        }
        // The adapter is created only here; updateViewHeight checks isInitialized because
        // onCreateView can call it earlier.
        adapter = MiniCardPageAdapter(refInfo!!, miniCardStyle).apply {
            setItemFilter(MiniCardHolder(this@BaseBottomRecyclerMiniFrag))
            setFooterEnabled(miniCardActivity.isDarkMode())
            setLoadListener(miniCardActivity)
            // Only child clicks whose payload type is 2002 are handled. The clicked view is
            // treated as the progress button, and its listeners are rewired on each such click.
            setOnChildClickListener { v, _, eventParam ->
                if ((eventParam as Payload).type == 2002) {
                    downloadProgressButton = v as ActionDetailStyleProgressButton
                    downloadProgressButton.apply {
                        setAfterArrangeListener(this@BaseBottomRecyclerMiniFrag)
                        // On a successful launch the activity finishes. Either way, a broadcast
                        // reports the result with the arguments' client id and package.
                        setLaunchListener { _, success ->
                            if (success) {
                                requireActivity().finish()
                            }
                            BroadcastSender.MiniCard.sendWhenAppOpened(success,
                                requireArguments().getString("appClientId"),
                                requireArguments().getString("packageName"),
                                callerPackage, "bottom")
                        }
                        setPauseButtonListener { _ ->
                        }
                        // Resuming a download acts like a download tap: pending recommendations
                        // are bound unless the subclass intercepts.
                        setResumeButtonListener { _ ->
                            if (!shouldInterceptDownload()) {
                                bindPendingAds()
                            }
                        }
                    }
                }
            }
        }
        // The adapter is attached to the RecyclerView later, in updateAppView.
        recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        viewSetUp = true
    }

    /**
     * Ignored once the activity is destroyed. It restarts the load only when no response has
     * arrived, the network is up and controller.loaded is true; showLoadFailed sets it true, and
     * onDetailLoaded and showNotFound clear it.
     */
    private val connectivityListener =
        ConnectivityChangedReceiver.ConnectivityListener { network ->
            if (miniCardActivity.isDestroyed) {
                return@ConnectivityListener
            }
            if (currentModel == null && ConnectivityCompat.isNetworkConnected() && controller.loaded) {
                presenter.startLoad()
            }
            packageName?.apply {
                DownloadInstallInfo.getInfo(this)?.apply {
                    // For a retryable download of this package, when the listener reports network
                    // 1, pauseSplit(2) runs on the main thread 2000 ms later.
                    if (isRetryable() && network == 1) {
                        ThreadUtils2.runOnMainThreadDelayed({
                            pauseSplit(2)
                        }, 2000)
                    }
                }
            }
        }

    /**
     * Close finishes the activity. A download tap finishes it if the activity's view control asks
     * for that. Otherwise it binds pending recommendations unless the subclass intercepts.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                requireActivity().finish()
                return
            }
            R.id.download_progress_btn -> {
                val state = getMiniCardState()
                if (state != null && state.finishWhenDownload) {
                    requireActivity().finish()
                    return
                }
                if (!shouldInterceptDownload()) {
                    bindPendingAds()
                }
            }
        }
    }

    protected open fun shouldInterceptDownload() = false
    /**
     * Defaults to the root view. Reassigning layoutParams, not just mutating them, makes the view
     * pick up the new height.
     */
    protected fun setViewHeight(height: Int, target: View? = null) {
        val carTarget = target ?: rootView
        val layoutParams = carTarget.layoutParams
        layoutParams.height = height
        carTarget.layoutParams = layoutParams
    }

    /**
     * Sets the adapter position at which recommended apps are inserted.
     */
    protected fun updateAdPosition(position: Int) {
        adPosition = position
    }

    /**
     * Does nothing without a slot. If no result is in yet but a loader exists, it sets pendingLoad
     * so onLoadComplete retries. For example, with adPosition 3 and two recommendations, the
     * default builder makes 4 items: adapter positions 3 and 4 are removed and the 4 items are
     * inserted at 3.
     */
    private fun bindPendingAds() {
        if (adPosition >= 0) {
            if (loadResult == null) {
                if (recAppsLoader != null) {
                    pendingLoad = true
                    return
                }
                return
            }
            // A result with no item list leaves the adapter and adPosition unchanged.
            val items = loadResult!!.items as List<RecommendAppInfo>? ?: return
            val adItems = buildAdapterItems(items)
            if (adItems.isNotEmpty()) {
                adapter.removeItemsAndNotify(adPosition, 2)
                adapter.insertItemsAndNotify(adPosition, adItems)
                // Cleared so later taps or load completions do not insert again.
                adPosition = -1
            }
        }
    }

    /**
     * Skipped when detached or finishing. A cached detail marks the controller as auto-download
     * with state "cached", while a network detail goes through updateState(true). It then renders,
     * stores the detail and reports exposure as CACHE or REQUEST.
     */
    private fun onDetailLoaded(appInfo: AppInfo, fromCache: Boolean) {
        if (context == null || miniCardActivity.isFinishing) {
            return
        }
        controller.loaded = false
        if (fromCache) {
            controller.autoDownload = true
            controller.state = "cached"
        } else {
            controller.updateState(true)
        }
        currentModel?.bundleInfo
        updateAppView(appInfo)
        appDetail = appInfo
        controller.appInfo = appDetail
        AppGlobals.getTracker().reportTtfd(7)
        trackExposure(false, if (fromCache) TrackUtils.ExposureType.CACHE else TrackUtils.ExposureType.REQUEST)
    }

    /**
     * Only acts when no detail is shown yet. The ViewStub is inflated on the first call and the
     * result is reused, since a stub can inflate only once. Each call reloads the loading view,
     * and its refresh action restarts the presenter load.
     */
    private fun showLoading() {
        if (appDetail == null) {
            // INVISIBLE keeps the list's space while the loading view shows.
            recyclerView.visibility = View.INVISIBLE
            if (emptyLoadingView == null) {
                emptyLoadingView = (rootView.findViewById<View>(R.id.empty_loading_view_stub) as ViewStub).inflate() as EmptyLoadingView?
                emptyLoadingView?.apply {
                    setLayoutType(2)
                    setTransparent(false)
                    setRefreshable {
                        onRefresh()
                    }
                }
            } else {
                emptyLoadingView?.visibility = View.VISIBLE
            }
            emptyLoadingView?.reload()
        }
    }

    private fun onRefresh() {
        presenter.startLoad()
    }

    /**
     * extParams are added last, so any key they share with the base track params overrides it.
     */
    private fun trackLoadResult(extParams: Map<String, Any>?) {
        refInfo?.apply {
            val trackParams = getTrackAnalyticParams().apply {
                put("load_result", controller.state)
                put("load_time", controller.loadDuration)
                extParams?.let { putAll(it) }
            }
            TrackUtils.trackPageEnd(trackParams)
        }
    }

    private fun trackExposure(isRepeatPV: Boolean, exposureType: TrackUtils.ExposureType) {
        refInfo?.apply {
            val trackParams = getTrackAnalyticParams().apply {
                put("cur_page_sid", getTransmitParam("sid"))
                put("total_duration", LaunchTracker.getElapsedSinceStart())
            }
            TrackUtils.exposeAll(trackParams, isRepeatPV, exposureType)
        }
    }

    /**
     * Skips when there is no detail, no slot, or the caller is in the ads white list. The loader
     * is created once with listener id 0 and reused, and each call starts loading again.
     */
    private fun loadRecommendedApps(appInfo: AppInfo?) {
        if (getHostContext() == null || appInfo == null || adPosition < 0) {
            return
        }
        if (MiniCardConfig.isInAdsWhiteList(callerPackage)) {
            return
        }
        if (recAppsLoader == null) {
            recAppsLoader = MiniCardRecAppsLoader(getHostContext(), appInfo.packageName, hashMapOf<String, String>()).apply {
                registerListener(0, this@BaseBottomRecyclerMiniFrag)
            }
        }
        recAppsLoader?.startLoading()
    }

    private fun buildPageCategory(): String {
        return miniCardStyle.getPageCategory() + "_" + miniCardStyle.getCardStyle()
    }

    /**
     * Stores the response and stamps click times in seconds from both the local clock and the
     * server-adjusted elapsed time. With an app, it renders if views exist, binds the bundle info
     * and starts the pre-download.
     */
    override fun setResult(result: LoadResult) {
        val response = result as MiniCardResponse
        currentModel = response
        refInfo?.let {
            it.addExtraParam("referrer_click_timestamp_seconds", System.currentTimeMillis() / 1000)
            it.addExtraParam("referrer_click_timestamp_server_seconds", ServerTimeUtils.adjustTime(SystemClock.elapsedRealtime()) / 1000)
        }
        val appInfo = response.appInfo
        var isDownloading: Boolean? = null
        if (appInfo != null) {
            if (viewSetUp) {
                onDetailLoaded(appInfo, false)
            }
            MiniCardHelper.bindAppInfo(appInfo, response.bundleInfo)
            isDownloading = controller.startPreDownload(response)
        }
        // The app info is saved unless the pre-download reported true or the controller is in
        // auto-download. With no app, isDownloading stays null, and the safe call below saves
        // nothing.
        if (isDownloading != true && !controller.autoDownload) {
            response.appInfo?.save()
        }
        // Passes appDetail, which only onDetailLoaded or showAppInfo set. If neither ran, nothing
        // is loaded.
        loadRecommendedApps(appDetail)
    }

    /**
     * One 2006 header, one 2007 item per app, then 1005 fillers up to three rows of the list. So 0
     * apps give 3 items, 1 or 2 apps give 4, and n ≥ 3 apps give n + 1.
     */
    protected open fun buildAdapterItems(adList: List<RecommendAppInfo>): List<Payload> {
        val items = mutableListOf<Payload>()
        items.add(SimplePayload(2006, null))
        for (info in adList) {
            items.add(SimplePayload(2007, info))
        }
        if (adList.size < 3) {
            items.add(SimplePayload(1005, 0))
            if (adList.size < 2) {
                items.add(SimplePayload(1005, 0))
            }
        }
        return items
    }

    /**
     * Null shows the subclass placeholder items with shimmer. A real app replaces the items; it
     * turns shimmer off if it was on, otherwise it notifies every row with appInfo as the payload.
     * The adapter is attached to the RecyclerView on the first call only.
     */
    fun updateAppView(appInfo: AppInfo?) {
        if (appInfo == null) {
            emptyLoadingView?.visibility = View.INVISIBLE
            adapter.setItems(buildEmptyItems(), true)
            adapter.setShimmerEnabled(true)
        } else {
            emptyLoadingView?.visibility = View.GONE
            adapter.setItems(buildAppItems(appInfo), true)
            if (adapter.isShimmerEnabled) {
                adapter.setShimmerEnabled(false)
            } else {
                adapter.notifyItemRangeChanged(0, adapter.itemCount, appInfo)
            }
        }
        recyclerView.visibility = View.VISIBLE
        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }
    }

    /**
     * Synchronized on the fragment. It writes into and returns the activity's own map, not a copy.
     * packageName must be non-null here. oldApkHash is sent only for installed non-system apps
     * with a source dir.
     */
    @Synchronized
    override fun getExtraParams(): MutableMap<String, Any?> {
        val params = miniCardActivity.extraParams
        params["apiVersion"] = 6
        val localAppInfo = LocalAppManager.getInstance().findLocalApp(packageName!!, true)
        localAppInfo?.let {
            params["versionCode"] = it.versionCode
            if (!it.isSystem && it.sourceDir.isNotEmpty()) {
                params["oldApkHash"] = it.sourceMD5
            }
        }
        DownloadAuthManager.getInstance().fillAuthParams(params, activity?.intent, getPageName())
        abDownload?.let { params["abDownload"] = it }
        return params
    }

    /**
     * The host must be a MiniCardActivity, or the cast throws. miniCardStyle is read before
     * initRefInfo uses it, and the presenter is built after refInfo exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        miniCardActivity = context as MiniCardActivity
        controller = MiniCardController()
        arguments?.apply {
            miniCardStyle = getParcelable("miniCardStyle")!!
            abDownload = getString("ab_download")
            packageName = getString("packageName")
            pageRef = getString("pageRef")
            sourcePackage = getString("sourcePackage")
            callerPackage = getString("callerPackage")
            initRefInfo(this)
        }
        controller.startTime = System.currentTimeMillis()
        presenter = CachedAppInfoPresenter(refInfo, "miniCard")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateViewHeight(newConfig)
    }

    /**
     * Final, so subclasses change the layout only through inflateRootView. If the card starts in
     * landscape, the landscape height is applied at once.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflateRootView(inflater, container, savedInstanceState)
        rootView.apply {
            defaultHeight = layoutParams.height
            if (isLandscape(miniCardActivity.resources.configuration)) {
                updateViewHeight(miniCardActivity.resources.configuration)
            }
        }
        return rootView
    }

    protected open fun inflateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.detail_mini_card_bottom_recycler, container, false)
    }

    /**
     * The loader is cancelled and unregistered first, so no late onLoadComplete reaches the
     * fragment during teardown.
     */
    override fun onDestroy() {
        recAppsLoader?.apply {
            cancelLoad()
            unregisterListener(this@BaseBottomRecyclerMiniFrag)
        }
        super.onDestroy()
        presenter.detach()
        controller.cancelPreDownload()
        ConnectivityChangedReceiver.removeListener(connectivityListener)
    }

    override fun onResume() {
        super.onResume()
        AppGlobals.getTracker().reportTtid(7, miniCardStyle.getPageCategory())
        trackExposure(isResumed, TrackUtils.ExposureType.RESUME)
        isResumed = true
    }

    /**
     * Reports page end on every stop, with is_finishing as an int flag.
     */
    override fun onStop() {
        super.onStop()
        val extraParams = mutableMapOf<String, Any>()
        extraParams["is_finishing"] = BoolUtils.toInt(requireActivity().isFinishing)
        extraParams["total_duration"] = LaunchTracker.getElapsedSinceStart()
        trackLoadResult(extraParams)
    }

    /**
     * setupViews runs before presenter.attach, so callbacks that check viewSetUp find the views
     * ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        presenter.attach(this)
        ConnectivityChangedReceiver.addListener(connectivityListener)
    }

    /**
     * In landscape the target is the screen height minus 40 dp, in pixels; with screenHeightDp 400
     * that is dpToPx(360). It is clamped against defaultHeight. Rows of type 2004 are refreshed
     * afterwards.
     */
    protected fun updateViewHeight(newConfig: Configuration) {
        if (isLandscape(newConfig)) {
            val expectHeight = DensityUtils.dpToPx(newConfig.screenHeightDp - 40.0f)
            setViewHeight(Ranges.clamp(defaultHeight, expectHeight))
        } else {
            setViewHeight(defaultHeight)
        }
        if (this::adapter.isInitialized) {
            adapter.notifyItemChangedByType(2004)
        }
    }

    /**
     * Null when the host is not a MiniCardActivity, and onClick then skips the finish-on-download
     * check.
     */
    private fun getMiniCardState() =
        if (activity is MiniCardActivity) {
            (activity as MiniCardActivity).viewControl
        } else null

    protected fun isLandscape(config: Configuration) =
        config.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun getLoader(): AppInfoLoader = MiniCardDetailLoader()

    override fun getHostContext(): MiniCardActivity = miniCardActivity

    override fun getCallingPackage(): String = miniCardActivity.pageName

    /**
     * Only show cached AppInfo
     */
    override fun showAppInfo(appInfo: AppInfo) {
        if (viewSetUp) {
            onDetailLoaded(appInfo, true)
        } else {
            appDetail = appInfo
        }
    }

    /**
     * Falls back to the full details page for the package and closes the card.
     */
    override fun showNotFound() {
        controller.loaded = false
        controller.updateState(false, true)
        MarketLauncher.openDetails(activity, packageName)
        activity?.finish()
    }

    /**
     * Setting loaded to true lets the connectivity listener retry. The loading view is shown
     * unless auto-download is active.
     */
    override fun showLoadFailed() {
        controller.loaded = true
        controller.updateState(false)
        if (!controller.autoDownload && viewSetUp) {
            setLoading(false)
        }
    }

    /**
     * true renders the shimmer placeholder items; false goes to showLoading, which shows the
     * loading view only when no detail is present.
     */
    override fun setLoading(isLoading: Boolean) {
        active = isLoading
        if (active) {
            updateAppView(null)
        } else {
            showLoading()
        }
    }

    override fun getTrackParams(): TrackParams? = miniCardActivity.trackParams

    override fun getRefTrackParams() = refInfo?.getTrackAnalyticParams()

    override fun getPageName() = miniCardActivity.pageName

    override fun getPageRef2() = miniCardActivity.pageRef2

    override fun getPageType2() = miniCardActivity.pageType2

    /**
     * The result is always stored, but it is bound only if a download tap was waiting for it.
     */
    override fun onLoadComplete(loader: Loader<RecommendResult>, data: RecommendResult?) {
        loadResult = data
        if (pendingLoad) {
            bindPendingAds()
        }
    }

    /**
     * Items shown while the app detail is loading.
     */
    protected abstract fun buildEmptyItems(): List<Payload>

    /**
     * Items shown for a loaded app.
     */
    protected abstract fun buildAppItems(appInfo: AppInfo): List<Payload>
}
