/*
 * Base fragment for a mini card shown inside MiniCardActivity: it reads the card arguments in
 * onAttach, builds a controller and a cached-info presenter, has the subclass inflate the layout,
 * and then binds app info, loading state and the download button. App info arrives two ways, as
 * cached info through showAppInfo and as a loaded response through setResult/bindModel, and either
 * can come before the views exist. So both are kept in pendingAppInfo and model and replayed at
 * the end of initViews. onAttach must run before any view work because it sets the controller,
 * style and refInfo. The presenter and network listener are attached in onViewCreated and released
 * in onDestroy, and tracking fires on bind, resume, stop and destroy.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.xiaomi.discover.R
import com.xiaomi.market.autodownload.CachedAppInfoPresenter
import com.xiaomi.market.autodownload.AutoLoadPresenter
import com.xiaomi.market.autodownload.MiniCardView
import com.xiaomi.market.autodownload.LoadResult
import com.xiaomi.market.data.ConnectivityChangedReceiver
import com.xiaomi.market.data.DownloadAuthManager
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.BroadcastSender
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.ui.minicard.data.MiniCardStyle
import com.xiaomi.market.ui.minicard.data.MiniCardTracer
import com.xiaomi.market.ui.minicard.data.MiniCardHelper
import com.xiaomi.market.util.ThreadUtils2
import com.xiaomi.market.util.ViewUtils2
import com.xiaomi.market.util.MarketLauncher
import com.xiaomi.market.util.ServerTimeUtils
import com.xiaomi.market.widget.ActionDetailProgressButton
import com.xiaomi.market.widget.BaseLoadingView
import com.xiaomi.market.widget.RefreshHost
import com.xiaomi.market.h52native.utils.BoolUtils
import com.xiaomi.mipicks.platform.BaseApp
import app.image.ImageLoader
import app.image.ImageUtils
import app.compat2.AppNameHelper
import app.compat2.ConnectivityCompat
import control.ViewControl
import app.launch2.LaunchTracker
import app.minicard.MiniCardDetailLoader
import app.minicard.MiniCardController
import app.minicard.MiniCardResponse
import app.AppGlobals
import app.track.TrackParams

abstract class BaseMiniFrag : Fragment(), MiniCardView, View.OnClickListener {
    /**
     * When connectivity changes and nothing is loaded yet, the load restarts only if the network
     * is connected and controller.loaded is true, which showNotFound sets. Separately, a retryable
     * download of this package is handed to onNetworkChanged 2000 ms later, but only when
     * networkType is 1.
     */
    private val networkListener = ConnectivityChangedReceiver.ConnectivityListener { networkType ->
        if (mContext.isDestroyed) return@ConnectivityListener
        if (model == null && ConnectivityCompat.isNetworkConnected() && controller.loaded) {
            mPresenter.startLoad()
        }
        val packageName = packageName ?: return@ConnectivityListener
        val info = DownloadInstallInfo.getInfo(packageName)
        if (info?.isRetryable() == true && networkType == 1) {
            ThreadUtils2.runOnMainThread({ onNetworkChanged(info) }, 2000L)
        }
    }

    protected lateinit var mContext: MiniCardActivity
    protected lateinit var mMiniCardStyle: MiniCardStyle
    private var abDownloadTag: String? = null
    protected var packageName: String? = null
        private set
    private var pageRef: String? = null
    private var sourcePackage: String? = null
    private var refInfo: RefInfo? = null
    private var callerPackage: String? = null
    private var dataUri: Uri? = null
    private var model: MiniCardResponse? = null
    private var pendingAppInfo: AppInfo? = null    //当前展示或待展示的AppInfo
    /**
     * Becomes true only at the end of initViews, after every lateinit view is assigned;
     * showAppInfo, bindModel, ensureLoadingView and onDestroy check it before touching views.
     */
    private var isViewInitialized = false
    private var hasResumed = false
    /**
     * Keeps the last setLoading request even when no loading view could be made yet, so initViews
     * can replay it.
     */
    private var isLoadingStarted = false
    /**
     * The button is bound with the first info only; later binds (cached, then requested) leave it
     * alone.
     */
    private var isButtonBound = false
    protected lateinit var controller: MiniCardController
    private lateinit var mPresenter: AutoLoadPresenter
    protected lateinit var mAppName: TextView
    private lateinit var mIcon: ImageView
    protected lateinit var rootView: View
    private var logoText: TextView? = null
    protected lateinit var downloadProgressButton: ActionDetailProgressButton

    //保证页面可操作，才能显示loading
    private var mLoadingView: BaseLoadingView? = null
    private lateinit var mLoadingStub: ViewStub
    /**
     * Set only on the cached bind path; it stays 0 when only a requested result is bound.
     */
    protected var screenShotCount = 0
        private set

    protected lateinit var mCloseView: ImageView

    override fun getLoader() = MiniCardDetailLoader()

    /**
     * Cached info binds at once if views exist, otherwise it waits in pendingAppInfo for
     * initViews.
     */
    override fun showAppInfo(detail: AppInfo) {
        if (isViewInitialized) {
            bindAppInfo(detail, true)
        } else {
            pendingAppInfo = detail
        }
    }

    /**
     * The cached path marks the controller as autoDownload with state "cached", while a requested
     * result calls updateState(true). Both reset loaded to false, so setLoading(false) later shows
     * the non-error refresh state, and both report an exposure of the matching type.
     */
    private fun bindAppInfo(detail: AppInfo, cached: Boolean) {
        if (context == null || mContext.isFinishing) return
        controller.loaded = false
        if (cached) {
            controller.autoDownload = true
            controller.state = "cached"
            screenShotCount = detail.screenShot.size
        } else {
            controller.updateState(true)
        }
        if (mLoadingView != null) {
            setLoading(false)
        }
        if (!isButtonBound) {
            downloadProgressButton.visibility = View.VISIBLE
            downloadProgressButton.bind(detail, refInfo)
            isButtonBound = true
        }
        // 图标变化时才重新加载
        if (detail.icon != controller.appInfo?.icon) {
            val icon = ImageUtils.getIconRequest(detail.icon)
            ImageLoader.getInstance().displayImageWithPlaceholderAndError(
                mIcon, icon, R.drawable.place_holder_icon, R.drawable.place_holder_icon
            )
        }
        mAppName.text = buildAppNameSpan(detail.displayName, R.drawable.mini_card_ic_security)
        onAppInfoBound(detail)
        // Storing the latest info here lets onStop reset its stat flags, and the controller copy
        // is what the icon check above compares against on the next bind.
        pendingAppInfo = detail
        controller.appInfo = pendingAppInfo
        AppGlobals.getTracker().reportTtfd(7)
        reportExposure(
            false,
            if (cached) TrackUtils.ExposureType.CACHE else TrackUtils.ExposureType.REQUEST
        )
    }

    protected open fun onAppInfoBound(detail: AppInfo) {}

    protected fun getMiniCardStyle() = mMiniCardStyle
    protected fun getSourcePackage() = sourcePackage
    protected fun getCallerPackage() = callerPackage
    protected fun getModel() = model

    protected abstract fun onCreateContentView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?
    ): View?

    private fun getCardController(): ViewControl? {
        return (activity as? MiniCardActivity)?.viewControl
    }

    protected open fun onActionClicked() {}

    protected abstract fun onSetupViews(view: View)

    override fun setResult(result: LoadResult) = bindModel(result as MiniCardResponse)

    /**
     * The model is stored first so initViews can bind it if the views are not ready yet.
     * MiniCardHelper binding and the pre-download attempt run whenever appInfo exists, whether or
     * not views are ready.
     */
    open fun bindModel(response: MiniCardResponse) {
        model = response
        var isPreDown: Boolean? = null

        refInfo?.let {
            // Both timestamps are whole seconds by integer division, e.g. 12,345 ms becomes 12.
            it.addExtraParam("referrer_click_timestamp_seconds", System.currentTimeMillis() / 1000)
            it.addExtraParam(
                "referrer_click_timestamp_server_seconds",
                ServerTimeUtils.adjustTime(SystemClock.elapsedRealtime()) / 1000
            )
        }
        val detail = response.appInfo
        detail?.let {
            if (isViewInitialized) bindAppInfo(detail, false)
            MiniCardHelper.bindAppInfo(it, response.bundleInfo)
            isPreDown = controller.startPreDownload(response)
        }
        // isPreDown stays null when the response has no appInfo, so neither branch saves anything
        // in that case; a started pre-download disables the button until the end listener in
        // initViews takes over.
        if (isPreDown == true) {   //执行预下载
            downloadProgressButton.setPreDownloading(true)
            downloadProgressButton.setDownloadEnabled(false)
        } else if (!controller.autoDownload) {   //非预下载执行历史记录
            response.appInfo?.save()
        }
    }

    /**
     * Each findViewById is non-null asserted, so every subclass layout must contain these ids. If
     * both pending info and a model exist, the cached info binds first and the model second, and
     * the model's info wins.
     */
    private fun initViews(view: View) {
        rootView = view
        ViewUtils2.setUiContext(view, mContext)
        mIcon = view.findViewById(R.id.iv_icon)!!

        mAppName = view.findViewById(R.id.name)!!

        logoText = view.findViewById<TextView?>(R.id.tv_logo)?.apply {
            text = AppNameHelper.getAppName(this@BaseMiniFrag.resources, R.string.mini_card_app_name)
        }
        view.setOnClickListener(null)
        // Only the stub chosen by controller.isSimpleLoading is looked up; the other variant is
        // never inflated.
        mLoadingStub = view.findViewById(
            if (controller.isSimpleLoading) R.id.loading_simple_stub else R.id.loading_shimmer_stub
        )!!
        downloadProgressButton =
            view.findViewById<ActionDetailProgressButton>(R.id.download_progress_btn)!!.apply {
                setAfterArrangeListener(this@BaseMiniFrag)
                // The activity finishes only when isDm is true, but the opened-app broadcast is
                // sent in both cases.
                setLaunchListener { _, isDm ->
                    if (isDm) {
                        requireActivity().finish()
                    }
                    BroadcastSender.MiniCard.sendWhenAppOpened(
                        isDm,
                        requireArguments().getString("appClientId"),
                        requireArguments().getString("packageName"),
                        callerPackage,
                        "bottom"
                    )
                }
                setPauseButtonListener {
                    // 暂停时无需额外处理
                }
                setResumeButtonListener {
                    onActionClicked()
                }
                // Clears the pre-downloading flag set in bindModel, then runs the same action as a
                // manual resume.
                setPreDownloadEndListener {
                    downloadProgressButton.setPreDownloading(false)   //等待下载
                    onActionClicked()
                }
            }
        mCloseView = view.findViewById<ImageView>(R.id.iv_close)!!.also {
            it.setOnClickListener(this)
        }
        onSetupViews(view)
        isViewInitialized = true
        pendingAppInfo?.let { bindAppInfo(it, true) }
        model?.appInfo?.let { bindAppInfo(it, false) }
        if (controller.loaded) {
            setLoading(false)
        } else if (isLoadingStarted) {
            setLoading(true)
        }
    }

    /**
     * Four spaces are appended and the icon span covers from one past the name to the end. For
     * "Abc" the string has length 7 and the span is 4..7, so one space separates name and icon. If
     * the drawable is missing, the name keeps the plain trailing spaces.
     */
    private fun buildAppNameSpan(name: String, drawableId: Int): Spannable {
        val span = SpannableString("$name    ")
        ContextCompat.getDrawable(requireContext(), drawableId)?.run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            span.setSpan(ImageSpan(this, ImageSpan.ALIGN_BASELINE),
                name.length + 1, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }

    /**
     * Joins the style's category and card type with an underscore, e.g. category "game" and type 2
     * give "game_2". It needs mMiniCardStyle, which is why handleArguments runs after it is read.
     */
    private val categoryKey get() = "${mMiniCardStyle.pageCategory}_${mMiniCardStyle.cardType}"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MiniCardTracer.beginSection("attach")
        // The host must be a MiniCardActivity or this cast throws, and "miniCardStyle" must be in
        // the arguments; with no arguments at all, mMiniCardStyle stays unset and later use
        // throws.
        mContext = context as MiniCardActivity
        controller = MiniCardController()
        arguments?.let {
            mMiniCardStyle = it.getParcelable("miniCardStyle")!!
            abDownloadTag = it.getString("ab_download")
            packageName = it.getString("packageName")
            pageRef = it.getString("pageRef")
            sourcePackage = it.getString("sourcePackage")
            callerPackage = it.getString("callerPackage")
            // Called after packageName and callerPackage are read because it puts both into
            // tracking params.
            handleArguments(it)
        }
        controller.startTime = System.currentTimeMillis()
        // Created only after handleArguments so the presenter gets the controller-adjusted
        // refInfo.
        mPresenter = CachedAppInfoPresenter(refInfo, "miniCard")
        MiniCardTracer.endSection("attach")
    }

    private fun handleArguments(bundle: Bundle) {
        val data = bundle.getParcelable<Uri>("data")
        val ref = bundle.getParcelable<RefInfo>("refInfo")
        // The controller adjusts the uri and refInfo, and the local fields then copy the
        // controller's versions instead of the raw arguments.
        controller.setUriAndRefInfo(data, ref)
        controller.addTrackingParams("bottom", callerPackage)
        controller.removeStartDownloadParam()
        dataUri = controller.uri
        refInfo = controller.refInfo
        refInfo?.run {
            addExtraParam("packageName", this@BaseMiniFrag.packageName)
            addExtraParam(
                "ext_useCache",
                bundle.getBoolean("ext_useCache")
            )
            addExtraParam("ext_apm_timeSinceColdStart", BaseApp.uptime)
            addTrackParam("cur_page_type", "minicard_dis")
            addTrackParam("page_package_name", this@BaseMiniFrag.packageName)
            addTrackParam("package_name", this@BaseMiniFrag.packageName)
            addTrackParam("is_cold_start", LaunchTracker.coldStart)
            addTrackParam(
                "cur_page_category", categoryKey
            )
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?
    ): View? {
        MiniCardTracer.beginSection("create_view")
        return onCreateContentView(layoutInflater, viewGroup, bundle).also {
            MiniCardTracer.endSection("create_view")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MiniCardTracer.beginSection("init_view")
        initViews(view)
        // Views are ready before the presenter attaches, though showAppInfo and setLoading also
        // tolerate earlier calls.
        mPresenter.attach(this)
        ConnectivityChangedReceiver.addListener(networkListener)
        MiniCardTracer.endSection("init_view")
    }

    //加载状态
    override fun setLoading(isLoading: Boolean) {
        // When loading stops, controller.loaded decides the refresh state: true gives
        // setRefreshState(false, -1), false gives setRefreshState(true, 0).
        isLoadingStarted = isLoading
        if (!ensureLoadingView()) return
        (mLoadingView as? RefreshHost)?.let {
            if (isLoading) {
                it.setRefreshEnabled(false)
            } else {
                val isNetworkError = controller.loaded
                it.setRefreshState(!isNetworkError, if (isNetworkError) -1 else 0)
            }
        }
    }

    //创建子loading view
    private fun ensureLoadingView(): Boolean {
        // A ViewStub can be inflated only once, so the created view is cached and later calls
        // reuse it.
        if (mLoadingView != null) return true
        if (!isViewInitialized) return false

        mLoadingView = mLoadingStub.inflate() as BaseLoadingView
        mLoadingView?.let {
            it.setLayoutType(2)
            it.setTransparent(true)
            if (mContext.isDarkMode()) {
                it.setTextColor(mContext.resources.getColor(R.color.white_70_transparent))
            }
            (it as? RefreshHost)?.setRefreshable {
                // Pulling to refresh restarts the same presenter load that the network listener
                // uses.
                mPresenter.startLoad()
            }
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                requireActivity().finish()
            }
            R.id.download_progress_btn -> {
                getCardController()?.run {
                    // When the activity's view control intercepts the tap, the activity finishes
                    // and onActionClicked is skipped.
                    if (interceptAction()) {
                        requireActivity().finish()
                        return
                    }
                }
                onActionClicked()
            }
        }
    }

    override fun getCallingPackage() = mContext.pageName
    override fun getPageName() = mContext.pageName
    override fun getPageRef2() = mContext.pageRef2
    override fun getTrackParams() = mContext.trackParams
    override fun getRefTrackParams() = refInfo?.trackAnalyticParams
    override fun getPageType2(): String = mContext.pageType2
    override fun getHostContext() = mContext

    override fun onResume() {
        super.onResume()
        AppGlobals.getTracker().reportTtid(7, mMiniCardStyle.pageCategory)
        // Only the first resume reports a non-repeat exposure; every later resume is flagged as a
        // repeat.
        reportExposure(hasResumed, TrackUtils.ExposureType.RESUME)
        hasResumed = true
    }

    override fun onStop() {
        super.onStop()
        // Sends the page-end event with load state, load time, whether the activity is finishing
        // (via BoolUtils.toInt) and total elapsed time.
        reportLoadResult(
            mapOf(
                "is_finishing" to BoolUtils.toInt(requireActivity().isFinishing),
                "total_duration" to LaunchTracker.getElapsedSinceStart()
            )
        )
        pendingAppInfo?.resetStatFlags()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
        // downloadProgressButton is lateinit and assigned only in initViews, so unbinding without
        // this check could throw.
        if (isViewInitialized) {
            downloadProgressButton.unbind()
        }
        controller.cancelPreDownload()
        if (MiniCardTracer.isEnabled()) {
            val params = TrackParams.newInstance()
            params.putAll(refInfo?.trackParams)
            params.add("enable_x2c", FirebaseConfig.getPrimitiveValue("enableX2C", true))
            MiniCardTracer.report(params)
        }
        ConnectivityChangedReceiver.removeListener(networkListener)
    }

    /**
     * Nothing is reported when refInfo is null; extParams are added after load_result and
     * load_time.
     */
    private fun reportLoadResult(extParams: Map<String, Any?>?) {
        refInfo?.let {
            val params = it.trackAnalyticParams
            params.add("load_result", controller.state)
            params.add("load_time", controller.loadDuration)
            if (extParams != null) {
                params.putAll(extParams)
            }
            TrackUtils.trackPageEnd(params)
        }
    }

    private fun reportExposure(isRepeatPV: Boolean, exposureType: TrackUtils.ExposureType) {
        refInfo?.let {
            val params = it.trackAnalyticParams
            params.add("total_duration", LaunchTracker.getElapsedSinceStart())
            TrackUtils.exposeAll(params, isRepeatPV, exposureType)
        }
    }

    /**
     * packageName is non-null asserted, so a card started without a "packageName" argument throws
     * here. oldApkHash is sent only for an installed non-system app whose sourceDir is not empty.
     */
    @Synchronized
    override fun getExtraParams(): MutableMap<String, Any?> {
        val hashMap: MutableMap<String, Any?> = mContext.getExtraParams()
        hashMap["apiVersion"] = 6
        LocalAppManager.getInstance().findLocalApp(packageName!!, true)?.let {
            hashMap["versionCode"] = it.versionCode
            if (!it.isSystem && it.sourceDir.isNotEmpty()) {
                hashMap["oldApkHash"] = it.sourceMD5
            }
        }
        DownloadAuthManager.getInstance().fillAuthParams(hashMap, activity?.intent, pageName)
        abDownloadTag?.let {
            hashMap["abDownload"] = it
        }
        return hashMap
    }

    /**
     * A failed load falls back to the full details page for the package and closes the mini card.
     */
    override fun showLoadFailed() {
        controller.loaded = false
        controller.updateState(false, true)
        MarketLauncher.openDetails(activity, packageName)
        activity?.finish()
    }

    /**
     * loaded becomes true, so the setLoading(false) here shows the -1 refresh state. The loading
     * view is hidden only when no cached info was bound and the views exist.
     */
    override fun showNotFound() {
        controller.loaded = true
        controller.updateState(false)
        if (!controller.autoDownload && isViewInitialized) setLoading(false)
    }

    companion object {
        /**
         * Runs 2000 ms after a qualifying network change and pauses the download with split mode
         * 2.
         */
        private fun onNetworkChanged(it: DownloadInstallInfo) {
            it.pauseSplit(2)
        }
    }
}
