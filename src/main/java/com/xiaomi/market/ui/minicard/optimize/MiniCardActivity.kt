/*
 * Receives a mini-card deep link, checks it against user agreement and a cloud switch, picks a
 * card style, and then either forwards to another screen, starts a floating card service, or hosts
 * a bottom card fragment itself. onCreate submits a background style lookup first, and
 * handleLaunchIntent later blocks on that Future; if no Future exists, the same lookup runs on the
 * main thread. handleIntent runs the steps in order: parse refs, resolve the source package,
 * branch on card type, and dispatch. Only dispatchCardType sets cardShown, and that flag gates
 * parseLaunchParams, the fragment and the close broadcast. finish() removes the listeners and
 * receivers set up in onCreate and reports the network stats gathered by netStatListener.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.AppGlobals
import com.xiaomi.discover.R
import com.xiaomi.market.ab.AbTestManager
import com.xiaomi.market.ab.AbTestType
import com.xiaomi.market.ab.MiniCardSimpleAb
import com.xiaomi.market.anotations.PageSettings
import com.xiaomi.market.conn.listener.NetworkStatManager
import com.xiaomi.market.conn.listener.ResponseListener
import com.xiaomi.market.data.DownloadAuthManager.CardType
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.model.BroadcastSender
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.model.MiniCardConfig
import com.xiaomi.market.model.MiniCardStyleConfig
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.model.cloudconfig.MiniCardRsaCloudConfig
import com.xiaomi.market.receiver.MiniCardDownloadReceiver
import com.xiaomi.market.track.TrackEventNames
import com.xiaomi.market.track.TrackHelper
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.ui.ActivityHost
import com.xiaomi.market.ui.ActivityResultListener
import com.xiaomi.market.ui.floatminicard.FloatMiniService
import com.xiaomi.market.ui.minicard.DetailMiniCardActivity
import com.xiaomi.market.ui.minicard.data.MiniCardHelper
import com.xiaomi.market.ui.minicard.data.MiniCardStyle
import com.xiaomi.market.util.ActivityUtils
import com.xiaomi.market.util.BroadcastUtils
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.DigestUtils
import com.xiaomi.market.util.IntentExtras
import com.xiaomi.market.util.LinkDispatcher
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.MarketLauncher
import com.xiaomi.market.util.PermissionHelper
import com.xiaomi.market.util.PkgUtils
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.market.util.ProcessUtils2
import com.xiaomi.market.util.StringUtils
import com.xiaomi.market.util.ThreadPools
import com.xiaomi.market.util.ThreadUtils
import com.xiaomi.market.util.UriUtils
import com.xiaomi.mipicks.platform.BaseApp
import app.compat2.ActivityManagerCompat
import app.compat2.ConnectivityCompat
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import app.launch.LaunchFlags
import app.launch2.LaunchTracker
import miuix.appcompat.app.AppCompatActivity
import okhttp3.Call
import org.json.JSONObject
import app.track.TrackParams

@PageSettings(needCheckUpdate = false, pageTag = "minicardNew")
class MiniCardActivity : AppCompatActivity(), ActivityHost, ActivityResultListener {

    /**
     * Built from the intent extras by parseLaunchParams. It is lateinit, so it may only be read
     * after that call, which happens on the cardShown path or in trackCardExposure.
     */
    private lateinit var mParams: Bundle
    /**
     * Registered in registerReceivers and removed in finish(). It closes the card once the target
     * package is installed, but only when refInfo carries the finishWhenInstalled flag. finish()
     * is posted through ThreadUtils.runOnMainThread rather than called on the callback's thread.
     */
    private val installListener = object : LocalAppManager.PackageChangeListener {
        override fun onPackageAdded(packageName: String) {
            if (refInfo?.getExtraParamAsBoolean("finishWhenInstalled") == true && StringUtils.isEqual(packageName, targetPackage)) {
                ThreadUtils.runOnMainThread(Runnable { finish() })
            }
        }

        override fun onPackageRemoved(packageName: String) {
        }
    }
    /**
     * Id of the last network call tagged "miniReq_". Zero means no such call was seen, and
     * finish() then skips the load-stats event.
     */
    private var netRequestId = 0
    private var netStatMap: Map<String, Long>? = null
    /**
     * onCallStart records the id of a tagged request, and onCallFinished keeps the stats only for
     * that id. With several tagged calls, only the most recent one is kept.
     */
    private val netStatListener = object : ResponseListener {
        override fun onCallFinished(requestId: Int, call: Call, hostName: String, statMap: Map<String, Long>, success: Boolean) {
            if (requestId == netRequestId) {
                netStatMap = statMap
            }
        }

        override fun onCallStart(requestId: Int, call: Call) {
            val tag = call.request().tag()
            if ("miniReq_" == tag) {
                netRequestId = requestId
            }
        }

    }
    private var pageSettings: PageSettings? = null
    lateinit var viewControl: LaunchFlags
    /**
     * Empty means the caller has not been resolved yet, and getCallingPackage fills it in lazily.
     */
    private var callingPackageName: String = ""
    private var pageRef: String = "market_default"
    /**
     * Set to true only by dispatchCardType for a type whose isMiniCard is true. It decides whether
     * handleIntent keeps the activity open and whether onDestroy broadcasts the close.
     */
    private var cardShown = false
    private lateinit var uri: Uri
    private var sourcePackage = ""
    private var targetPackage: String? = null
    /**
     * Holds the dispatch result string ("ok", "emptyPkg", "whitelist", "doubleClick"). The initial
     * "0" remains when no dispatch ran.
     */
    private var errorMsg = "0"

    private var overlayStyle: String? = null

    private var appClientId: String? = null

    @Volatile
    private lateinit var mMiniCardStyle: MiniCardStyle

    /**
     * Set only when the A/B result picks simpleKey 1 or 2. It is then forwarded to the fragment
     * bundle and to the float service.
     */
    private var abDownload: String? = null
    /**
     * The raw "ref" extra. Unlike pageRef it gets no fallback, and it is matched against the style
     * config's card-type whitelist.
     */
    private var ref = ""

    private var refInfo: RefInfo? = null
    private var closeDialogReceiver: BroadcastReceiver? = null
    private var downloadReceiver: BroadcastReceiver? = null

    /**
     * Base64-decoded "pt" query parameter of an https link. It is added to refInfo only when
     * non-empty.
     */
    private var ptValue: String? = null

    /**
     * False until the first onResume, so MiniCardHelper.reportIfVisible can tell the first resume
     * from later ones.
     */
    private var resumed = false


    /**
     * Comes from the "darkMode" extra. 1 forces dark and 0 forces light; any other value,
     * including the default -1, follows the system night mode.
     */
    private var darkMode = 0


    private fun getFirstPathSegmentOrHost(uri: Uri): String? {
        val host = uri.host
        if (uri.pathSegments.isNotEmpty()) {
            return uri.pathSegments[0]
        }
        return host
    }

    private fun normalizeSchemeToMiMarket(paramUri: Uri, replaceSchemeToMiMarket: Boolean): Uri {
        var result = paramUri
        if (StringUtils.isEqual("https", result.scheme)) {
            ptValue = DigestUtils.base64Decode(UriUtils.getParam(result.toString(), "pt"))
            if (replaceSchemeToMiMarket) {
                val host = result.host
                if (!StringUtils.isEmpty(host)) {
                    val orgUrl = result.toString()
                    val urlWithoutScheme =
                        orgUrl.substring(orgUrl.indexOf(host!!) + host.length + 1, orgUrl.length)
                    result = Uri.parse("mimarket://$urlWithoutScheme")
                    intent.data = result
                }
            }

        }
        return result
    }

    /**
     * When the caller is this app itself or the other listed package, the source comes from the
     * "sourcePackage" extra. Otherwise the caller is the source, and
     * ActivityUtils.updateSourcePackage is given the caller and this package.
     */
    private fun resolveSourcePackage(intent: Intent): String {
        callingPackageName = getCallingPackage()
        sourcePackage = if (callingPackageName == packageName || callingPackageName == "com.xiaomi.mipicks") {
            IntentExtras.getStringExtra(intent, "sourcePackage")
        } else {
            ActivityUtils.updateSourcePackage(intent, getCallingPackage(), packageName)
            callingPackageName
        }
        return sourcePackage
    }

    /**
     * Runs on the async executor thread. It returns true when mMiniCardStyle was set from config
     * or default, and false when the config defers to the intent's card type.
     */
    private fun loadStyleAsync(): Boolean {
        parseRefParams()
        resolveSourcePackage(intent)
        return applyMiniCardStyleConfig()
    }

    /**
     * Stays null when ThreadPools.asyncTaskExecutor is not an ExecutorService. handleLaunchIntent
     * then resolves the style synchronously.
     */
    private var styleFuture: Future<Boolean>? = null

    /**
     * Returns true only when the card is shown as a fragment inside this activity. Any false
     * result makes the caller finish, including after a redirect, a cloud interrupt, an unhandled
     * link, a forward to another screen, or a float service launch.
     */
    private fun handleIntent(intent: Intent): Boolean {
        if (redirectIfNotAllowed(intent)) {
            return false
        }
        uri = intent.data ?: Uri.EMPTY
        // Taken from the URI before normalization, so an https link whose first path segment is
        // "details" still qualifies.
        val host = getFirstPathSegmentOrHost(uri)
        // With false, the URI stays unchanged and only ptValue is captured.
        uri = normalizeSchemeToMiMarket(uri, false)
        val scheme = uri.scheme
        if (scheme != null && (scheme == "mimarket" || host == "details")) {
            if (checkCloudInterrupt()) {
                return false
            }
            // Parsing is repeated on the main thread because onNewIntent reaches this point
            // without a fresh async load, and pageRef and sourcePackage must reflect the current
            // intent.
            parseRefParams()
            resolveSourcePackage(getIntent())
            handleLaunchIntent(intent, scheme)
            if (cardShown) {
                parseLaunchParams()
                // A true result means FloatMiniService now displays the card, so the activity is
                // allowed to finish.
                if (!tryLaunchFloatCard(intent)) {
                    return true
                }
            }
        }
        return false
    }

    private fun applyCategoryAndStyle(pageCategory: String, cardStyle: String?) {
        loadAbStyle(pageCategory, cardStyle)
    }

    /**
     * Reads a cloud switch. 0 closes the link; 2 opens the details page for the "id" query
     * parameter and then closes. A missing config instance or any other value lets the link
     * continue.
     */
    private fun checkCloudInterrupt(): Boolean =
        when (MiniCardRsaCloudConfig.instance?.getMiniCardIntent()) {
            0 -> {
                LogUtils.debug(TAG, "interrupt by cloud config: close")
                true
            }

            2 -> {
                LogUtils.debug(TAG, "interrupt by cloud config: go GP")
                getUriQueryParam(intent.data, "id")?.let {
                    MarketLauncher.openDetails(selfActivity, it)
                }
                true
            }

            else -> {
                false
            }
        }

    /**
     * On onNewIntent the Future has already completed, so the earlier result is returned without
     * recomputing. If the result is false, the card type comes from the "cardType" extra (default
     * -1) and the style is built from it. The method always returns true.
     */
    private fun handleLaunchIntent(intent: Intent, scheme: String): Boolean {
        //此时如果请求很早就回来了且miniCardStyle已经读可以拿到，可以避免ua再读一次接口费时。但如果请求晚了，还是会阻塞等待，等效果
        val styleReady = styleFuture?.get() ?: applyMiniCardStyleConfig()
        val cardType: Int = if (styleReady) {
            mMiniCardStyle.cardType.type
        } else {
            IntentExtras.getIntExtra(intent, "cardType", -1)
                .also { mMiniCardStyle = MiniCardStyle.createForType(it) }
        }
        val extraParams = HashMap<String, Any?>()
        extraParams["cur_page_category"] = mMiniCardStyle.key
        extraParams["card_type"] = cardType
        extraParams["launch_pkg"] = sourcePackage
        // Prefers the traceId query parameter and falls back to nonce when it is absent.
        extraParams["trace_id"] = uri.getQueryParameter("traceId") ?: uri.getQueryParameter("nonce")
        extraParams["launch_ref"] = uri.getQueryParameter("ref")
        // 根据cardType做不同处理
        when (val type = CardType.fromType(cardType)) {
            // Opens the details screen directly and records the exposure. cardShown stays false,
            // so the activity finishes afterwards.
            CardType.GP_DETAIL -> {// gp
                targetPackage = IntentExtras.getPackageNameExtra(intent)
                MarketLauncher.openDetailsWithSource(selfActivity, targetPackage, "gpdetail_normal")
                trackCardExposure(extraParams)
            }
            CardType.BIG_CARD, CardType.BIG_STRETCHABLE_CARD,
            CardType.MIDDLE_CARD, CardType.SPECIAL, CardType.SPECIAL_TOOLBAR, CardType.FLOAT_CARD -> {
                // Suppresses the transition animation so the forwarded or hosted card appears
                // without one.
                overridePendingTransition(0, 0)
                errorMsg = dispatchCardType(intent, scheme, type!!).also {
                    extraParams["error_msg"] = it
                }
            }
            else -> {
                launchDefaultStyle(intent, scheme)
            }
        }
        trackLaunch(intent, "miniCard", extraParams)
        return true
    }

    /**
     * Returns this activity, so calls inside lambdas and when-branches clearly pass the activity
     * itself.
     */
    private val selfActivity get() = this

    private fun getUriQueryParam(uri: Uri?, key: String): String? {
        return if (uri != null && !StringUtils.isEmpty(key)) {
            uri.getQueryParameter(key)
        } else null
    }
    /**
     * Returns a status string recorded as error_msg. It returns "emptyPkg" when there is no id,
     * "whitelist" after opening details for a whitelisted package, "doubleClick" when
     * LaunchTracker.beginRequest refuses, and otherwise "ok". The style is put into the intent so
     * a forwarded screen receives it. BIG_STRETCHABLE_CARD takes no action but still reports "ok".
     */
    private fun dispatchCardType(
        originIntent: Intent, scheme: String, type: CardType
    ): String {
        val pkg = getUriQueryParam(originIntent.data, "id")
            ?: return "emptyPkg"
        if (MiniCardConfig.isInWhiteList(pkg)) {
            MarketLauncher.openDetails(selfActivity, pkg)
            return "whitelist"
        } else if (!LaunchTracker.beginRequest(pkg, type)) {
            return "doubleClick"
        }
        originIntent.putExtra("miniCardStyle", mMiniCardStyle)
        when (type) {
            CardType.BIG_CARD, CardType.MIDDLE_CARD,
            CardType.SPECIAL, CardType.SPECIAL_TOOLBAR, CardType.FLOAT_CARD -> {
                originIntent.putExtra("overlayStyle", type.getName())
                // Mini-card types stay in this activity, because setting the flag leads
                // handleIntent to build the fragment. Other listed types are forwarded to
                // DetailMiniCardActivity.
                if (type.isMiniCard) {
                    cardShown = true
                } else {
                    startTargetActivity(DetailMiniCardActivity::class.java)
                }
            }
            CardType.BIG_STRETCHABLE_CARD -> {
            }

            else -> {
                // Types outside the listed ones, such as MINI_CARD sent by launchDefaultStyle, are
                // forwarded to DetailMiniCardActivity with the intent's current extras.
                IntentExtras.getStringExtra(originIntent, "overlayStyle")
                startTargetActivity(DetailMiniCardActivity::class.java)
            }
        }
        return "ok"

    }


    /**
     * Runs both on the executor thread and as a main-thread fallback. It returns false, leaving
     * mMiniCardStyle untouched, when the config says to use the intent's card type or ref is
     * whitelisted. Otherwise the config is hit-tested against (source, requested package, ref),
     * with the default style on a miss, and the A/B step may then override the result. A missing
     * config gives the default style and true.
     */
    private fun applyMiniCardStyleConfig(): Boolean {
        val config = MiniCardStyleConfig.get()
        if (config != null) {
            val useCardType = config.useCardType()
            if (useCardType) {
                return false
            }
            if (config.isRefInCardTypeWhitelist(ref)) {
                return false
            }
            val callRPackage = IntentExtras.getPackageNameExtra(intent)
            val condition = MiniCardStyleConfig.Condition.create(sourcePackage, callRPackage, ref)
            mMiniCardStyle = config.hitTest(condition) ?: MiniCardStyle.createDefault()
            //local AB cloud combine
            applyCategoryAndStyle(mMiniCardStyle.pageCategory, mMiniCardStyle.cardStyle)
            return true
        } else {
            mMiniCardStyle = MiniCardStyle.createDefault()
        }
        return true
    }

    /**
     * Only the "bottom" category is supported; any other category throws. When the
     * useNormaliseCard flag is on (default true), noLogo, btnBottom, simple2 and normal map to
     * recycler fragments, and other styles drop through to the second mapping. Example: simple2
     * gives BottomSimpleRecyclerMiniFrag with the flag on, and BottomSimpleMiniInfoFrag with it
     * off.
     */
    private fun createFragment(bundle: Bundle): Fragment {
        if ("bottom" == mMiniCardStyle.pageCategory) {
            if (FirebaseConfig.getPrimitiveValue("useNormaliseCard", true) == true) {
                when (mMiniCardStyle.cardStyle) {
                    "noLogo" -> {
                        return BottomNoLogoRecyclerMiniFrag()
                    }

                    "btnBottom" -> {
                        return BottomBtnRecyclerMiniFrag()
                    }

                    "simple2" -> {
                        return BottomSimpleRecyclerMiniFrag()
                    }

                    "normal" -> return BottomRecyclerMiniFrag()
                }
            }
            when (mMiniCardStyle.cardStyle) {
                "simple1" -> {
                    return BottomSimpleMiniFrag()
                }

                "simple2", "banner" -> {
                    return BottomSimpleMiniInfoFrag()
                }

                else -> {
                }
            }
            // Reached for any bottom style not mapped above, including a null style.
            return BottomDetailMiniFrag()
        } else {
            throw RuntimeException("$this not support this page category: ${mMiniCardStyle.pageCategory} !")
        }
    }

    /**
     * Example: category "bottom" with style "simple1" gives "bottom_simple1", and an empty style
     * gives just "bottom".
     */
    private fun buildStyleKey(): String {
        val styleKey = if (!StringUtils.isEmpty(mMiniCardStyle.cardStyle)) {
            "_" + mMiniCardStyle.cardStyle
        } else ""
        return mMiniCardStyle.pageCategory + styleKey
    }

    /**
     * pageRef must already be parsed, because it is sent as launch_ref. A null result counts as
     * simpleKey 0 and changes nothing; 1 or 2 replaces the style with bottom/simple1 or
     * bottom/simple2 and keeps the result's abDownload.
     */
    private fun loadAbStyle(pageCategory: String, cardStyle: String?) {
        val abParams = HashMap<String, String>()
        abParams["launch_ref"] = pageRef
        abParams["cur_page_category"] = pageCategory
        cardStyle?.let {
            abParams["miniCardChildStyle"] = cardStyle
        }
        val result =
            AbTestManager.getInstance().getAbConfig(AbTestType.MINI_CARD_SIMPLE_STYLE, MiniCardSimpleAb::class.java, abParams)
                .let { it as MiniCardSimpleAb? }
        val simpleKey = result?.simpleKey ?: 0
        if (simpleKey == 1) {
            mMiniCardStyle = MiniCardStyle.create("bottom", "simple1")
            abDownload = result?.abDownload
        }
        if (simpleKey == 2) {
            mMiniCardStyle = MiniCardStyle.create("bottom", "simple2")
            abDownload = result?.abDownload
        }
    }


    /**
     * Fills mParams, targetPackage (trimmed), overlayStyle and refInfo from the current intent.
     * Without an overlayStyle extra, the name of the "cardType" extra's type is used, with 0 as
     * the default. It always returns true.
     */
    private fun parseLaunchParams(): Boolean {
        mParams = IntentExtras.buildArgsBundle(intent)
        targetPackage = mParams.getString("packageName")?.trim()
        overlayStyle = intent.getStringExtra("overlayStyle")
        if (StringUtils.isEmpty(overlayStyle)) {
            overlayStyle =
                CardType.fromType(IntentExtras.getIntExtra(intent, "cardType", 0))
                    .getName()
        }
        appClientId = mParams.getString("appClientId")

        // RefInfo is built with the sourcePackage resolved earlier, so resolveSourcePackage has to
        // run first.
        refInfo = RefInfo.createFromIntent(intent, sourcePackage)?.also {
            it.addTrackParam("trace_id", uri.getQueryParameter("traceId") ?: uri.getQueryParameter("nonce"))
        }

        viewControl = LaunchFlags(mParams)


        refInfo?.apply {
            addExtraParam("sourcePackage", this@MiniCardActivity.getPageName())
            addExtraParam("StartActivityWhenLocked", mParams.getBoolean("StartActivityWhenLocked", false))
            addExtraParam("finishWhenInstalled", mParams.getBoolean("finishWhenInstalled", false))
            addExtraParam("entrance", "minicard")
            addExtraParam("launchWhenInstalled", mParams.getBoolean("launchWhenInstalled"))
            // Inside apply, this is the RefInfo, so the signature lookup uses the RefInfo's
            // sourcePackage rather than the activity field.
            addExtraParam("callerSignature", PkgUtils.getSignatures(this.sourcePackage))
            addExtraParam("install_referrer", IntentExtras.getStringExtra(this@MiniCardActivity.intent, "referrer"))
            addExtraParam("pageTag", this@MiniCardActivity.getPageType2())
            addTrackParam("launch_pkg", this@MiniCardActivity.getPageName())
            addTrackParam("ext_passback", mParams.getString("ext_passback"))
            if (!StringUtils.isEmpty(ptValue)) {
                addExtraParam("pt", ptValue)
            }
        }
        return true
    }

    /**
     * pageRef precedence is the "pageRef" extra, then the "ref" extra, then the caller. Example:
     * with no extras and caller com.example, pageRef becomes "com.example"; when this app calls
     * itself it becomes "market_default".
     */
    private fun parseRefParams() {
        pageRef = IntentExtras.getStringExtra(intent, "pageRef")
        if (StringUtils.isEmpty(pageRef)) {
            pageRef = IntentExtras.getStringExtra(intent, "ref")
            if (StringUtils.isEmpty(pageRef)) {
                pageRef = resolvePageRef()
            }
        }
        ref = IntentExtras.getStringExtra(intent, "ref")
    }

    private fun resolvePageRef(): String {
        return if (StringUtils.isEqual(BaseApp.getAppPackageName(), getCallingPackage())) {
            "market_default"
        } else {
            getCallingPackage()
        }
    }

    private fun getPageSettingsAnnotation(): PageSettings {
        val annotation = MiniCardActivity::class.java.getAnnotation(PageSettings::class.java)
        return annotation ?: MiniCardActivity::class.java.getAnnotation(PageSettings::class.java)
    }

    /**
     * Submitted before super.onCreate so the style lookup overlaps activity setup. Without an
     * ExecutorService no Future is stored, and the lookup later runs inline.
     */
    private fun startAsyncStyleLoad(savedInstanceState: Bundle?) {
        val executor = ThreadPools.asyncTaskExecutor
        if (executor is ExecutorService) {
            styleFuture = executor.submit(Callable { loadStyleAsync() })
        }
    }

    /**
     * Launches to DetailMiniCardActivity are skipped when LinkDispatcher.dispatch returns true for
     * the current data. A launch failure is only logged, so the caller continues as if the launch
     * had started.
     */
    private fun startTargetActivity(activityClazz: Class<*>) {
        try {
            if (activityClazz == DetailMiniCardActivity::class.java && isTrackSuppressed()) {
                return
            }
            val intent = createLaunchIntent(activityClazz)
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.errorWithThrowable(TAG, e.message, e)
        }
    }

    private fun isTrackSuppressed(): Boolean {
        return LinkDispatcher.dispatch(this.intent.data, getPageType2(), sourcePackage, pageRef)
    }

    /**
     * Copies the current intent with all its extras, including miniCardStyle and overlayStyle set
     * during dispatch. FLAG_ACTIVITY_FORWARD_RESULT makes the new activity answer this activity's
     * caller.
     */
    private fun createLaunchIntent(clazz: Class<*>): Intent {
        val intent = Intent(intent)
        intent.setClass(this@MiniCardActivity, clazz)
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        return intent
    }


    /**
     * Returns "bottom_mini" for any package.
     */
    private fun getDefaultOverlayStyle(pkgName: String): String {
        return "bottom_mini"
    }

    /**
     * applyDarkTheme runs before super.onCreate because the theme must be set before views are
     * inflated. Reaching past handleIntent means a bottom card is hosted: a FrameLayout with a
     * fixed id holds the fragment, which is tagged with overlayStyle. commitAllowingStateLoss lets
     * the commit go through even if state was already saved.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //启动异步读取mini card style
        startAsyncStyleLoad(savedInstanceState)
        MiniCardHelper.setContextReady(false)
        applyDarkTheme()
        super.onCreate(savedInstanceState)
        trackMiniCardCalled()
        pageSettings = getPageSettingsAnnotation()
        val intent = intent
        if (!handleIntent(intent)) {
            finish()
            return
        }

        val contentView = FrameLayout(this)
        contentView.id = androidx.transition.R.id.content
        setContentView(contentView)
        overlayStyle = if (!StringUtils.isEmpty(overlayStyle)) overlayStyle else getDefaultOverlayStyle(sourcePackage)

        val fragmentManager = supportFragmentManager
        val bundle = Bundle()
        bundle.putString("packageName", targetPackage)
        bundle.putString("pageName", getPageType2())
        bundle.putString("pageRef", pageRef)
        bundle.putParcelable("refInfo", refInfo)
        bundle.putString("sourcePackage", sourcePackage)
        bundle.putString("callerPackage", sourcePackage)
        bundle.putParcelable("data", this@MiniCardActivity.intent.data)
        bundle.putString("appClientId", appClientId)
        bundle.putParcelable("miniCardStyle", mMiniCardStyle)
        abDownload?.let { bundle.putString("ab_download", it) }
        bundle.putBoolean("ext_useCache", true)
        val fragment = createFragment(bundle)
        fragment.arguments = bundle

        val tag = overlayStyle
        fragmentManager.beginTransaction().replace(androidx.transition.R.id.content, fragment, tag).commitAllowingStateLoss()

        // Listeners are registered on a background thread, and only when there is a target package
        // to watch.
        if (targetPackage != null) {
            ThreadUtils.runInBackground(Runnable { registerReceivers() })
        }

        //only handle launcher close dialog once the user agreement is accepted
        if (MiniCardConfig.isInLauncherList(sourcePackage) && PermissionHelper.isAgreed()) {
            val closeSystemDialogsIntentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            closeDialogReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                        finishAndRemoveTask()
                    }
                }
            }
            BroadcastUtils.registerReceiver(this, closeDialogReceiver, closeSystemDialogsIntentFilter)
        }

        // The let returns Unit when closeDialogReceiver exists, which triggers
        // finishAndRemoveTask. When the receiver is null the expression is null, and plain
        // finish() runs instead.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (closeDialogReceiver?.let {
                        finishAndRemoveTask()
                    } == null) {
                    finish()
                }
            }
        })
    }

    /**
     * Broadcasts the close only for cards this activity hosted itself. The caller falls back to
     * the launch package or "adb" when it is unknown.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (cardShown) {
            BroadcastSender.MiniCard.sendWhenCardClosed(
                targetPackage,
                null,
                getCallingPackage(),
                overlayStyle
            )
        }
    }

    /**
     * setIntent comes first because the parse helpers read the activity's intent property, not the
     * parameter. No new fragment is attached here, so a true result keeps the existing one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!handleIntent(intent)) {
            finish()
        }
    }

    /**
     * reportIfVisible receives false on the first resume and true on every later one.
     */
    override fun onResume() {
        super.onResume()
        MiniCardHelper.reportIfVisible(resumed)
        resumed = true
    }

    override fun onStart() {
        super.onStart()
        trackLaunchAsync(intent)
    }

    /**
     * Launch tracking runs on the log executor so onStart does not wait on it.
     */
    private fun trackLaunchAsync(intent: Intent) {
        ThreadUtils.runOnExecutor(Runnable { sendLaunchTrack(intent) }, ThreadPools.logTrackExecutor)
    }

    /**
     * The session is refreshed first. Common params get launch_pkg, launch_ref and the first page
     * type, are merged into the update-notification params, have launch params appended, and are
     * sent as application_launch.
     */
    private fun sendLaunchTrack(intent: Intent) {
        TrackHelper.refreshSession()
        var trackParams = TrackUtils.getCommonParams()
        trackParams.put("launch_pkg", sourcePackage).put("launch_ref", pageRef)
            .put("first_page_type", "minicard_dis")
        trackParams = TrackUtils.getUpdateNotificationParams().merge(trackParams)
        TrackUtils.appendLaunchParams(trackParams, sourcePackage, intent)
        TrackUtils.track("application_launch", trackParams)
    }

    override fun onStop() {
        super.onStop()
        MiniCardHelper.onActivity(this)
        reportAppEndTrack()
    }

    /**
     * Duration is the current time minus TrackHelper.sessionStartTime, measured at each onStop.
     */
    private fun reportAppEndTrack() {
        val launchDuration = System.currentTimeMillis() - TrackHelper.sessionStartTime
        TrackUtils.track(
            "application_end", TrackParams.newInstance().merge(TrackUtils.getCommonParams())
                .put("launch_duration", launchDuration)
        )
    }

    /**
     * deep_type defaults to 0 when the map lacks it. The full URI is included only when the
     * FirebaseConfig value collectUriLaunchRef (default "none") equals the map's launch_ref.
     * extraParams are appended last, after the fixed launch fields.
     */
    private fun trackLaunch(intent: Intent?, ref: String, extraParams: MutableMap<String, Any?>?) {
        val startDownload = IntentExtras.getBooleanExtra(intent, "startDownload", false)
        val requestPkg = IntentExtras.getPackageNameExtra(intent)
        val curCardType = IntentExtras.getStringExtra(intent, "overlayStyle")
        val trackParams = TrackParams.newInstance()
        if (extraParams != null && !extraParams.containsKey("deep_type")) {
            extraParams["deep_type"] = 0
        }
        if (intent?.data != null
            && FirebaseConfig.getPrimitiveValue("collectUriLaunchRef", "none") == extraParams?.get("launch_ref")
        ) {
            trackParams.put("uri", intent.data.toString())
        }
        val launchParams = trackParams.put("is_cold_start", LaunchTracker.coldStart)
            .put("dev_thread_name", Thread.currentThread().name)
            .put("request_pkg", requestPkg)
            .putBoolean("start_download", startDownload)
            .put("first_page_type", "minicard_dis")
            .put("cur_card_type", IntentExtras.getStringExtra(intent, "overlayStyle", curCardType))
        TrackUtils.trackDeepRequest(ref, launchParams.putString("scheme", intent?.data?.scheme).putAll(extraParams))
    }

    /**
     * parseLaunchParams is called here because the GP_DETAIL path never reaches the later parse,
     * and refInfo is needed for the exposure. With no refInfo, nothing is sent.
     */
    private fun trackCardExposure(extraParams: Map<String, Any?>) {
        parseLaunchParams()
        refInfo?.let {
            val trackParams = it.trackAnalyticParams
            trackParams.put("cur_page_sid", it.getTransmitParam("sid"))
                .put("cur_page_type", "minicard_dis")
                .put("total_duration", LaunchTracker.getElapsedSinceStart())
                .putAll(extraParams)
            TrackUtils.exposeAll(trackParams, false, TrackUtils.ExposureType.CACHE)
        }
    }

    /**
     * A configured default style gives deep_type 1; the local default gives 2. deep_type goes into
     * this method's map and the intent extras. An empty style or "detailinner" dispatches nothing,
     * so cardShown stays false and the activity finishes.
     */
    private fun launchDefaultStyle(
        intent: Intent,
        scheme: String
    ) {
        var deepType: Int
        var miniCardStyle: String? = MiniCardConfig.getConfigDefaultMiniCardStyle()
        if (!StringUtils.isEmpty(miniCardStyle)) {
            deepType = 1
        } else {
            miniCardStyle = MiniCardConfig.LOCAL_DEFAULT_MINI_CARD_STYLE
            deepType = 2
        }

        val extraParams = HashMap<String, Any>()
        extraParams["launch_pkg"] = sourcePackage
        extraParams["deep_type"] = deepType
        intent.putExtra("deep_type", deepType)
        if (StringUtils.isEmpty(miniCardStyle) || "detailinner" == miniCardStyle) {

        } else {
            overridePendingTransition(0, 0)
            when (miniCardStyle) {
                "normal", "bottom", "middle", "super", "test01bar", "test01" -> {
                    // 小卡
                    intent.putExtra("overlayStyle", miniCardStyle)
                    // Small-card names are dispatched as MINI_CARD, which dispatchCardType
                    // forwards to DetailMiniCardActivity with overlayStyle set to the name.
                    errorMsg = dispatchCardType(intent, scheme, CardType.MINI_CARD).also {
                        extraParams["error_msg"] = it
                    }
                }
                "stretchable" -> {
                    // 浮层
                    errorMsg = dispatchCardType(intent, scheme, CardType.BIG_STRETCHABLE_CARD).also {
                        extraParams["error_msg"] = it
                    }
                }
                else -> {
                    // An unrecognised style is only recorded in this method's map, and errorMsg is
                    // left unchanged.
                    extraParams["error_msg"] = "errorDefStyle"

                }
            }
        }
    }

    //浮窗mini
    private fun tryLaunchFloatCard(intent: Intent): Boolean {
        if (mMiniCardStyle.pageCategory != "floatcard"
            || (mMiniCardStyle.cardStyle != "floatBottomV3" && mMiniCardStyle.cardStyle != "floatTopV3")) {
            return false
        }
        if (isTrackSuppressed()) {
            return false
        }

        // Asks for the overlay permission first; requestOverlayPermission caps how often the
        // settings screen is shown.
        requestOverlayPermission()
        refInfo?.let {
            TrackUtils.exposeAll(
                TrackParams.newInstance().putAll(it.trackParams)
                    .put("cur_page_type", "minicard_dis")
                    .put("cur_page_category", buildStyleKey())
                    .put("page_package_name", targetPackage)
                    .put("package_name", targetPackage), false, TrackUtils.ExposureType.RESUME
            )
            val intentFloat = Intent(this, FloatMiniService::class.java)
            try {
                it.addExtraParam("packageName", targetPackage)
                it.addExtraParam("pageRef", pageRef)
                it.addExtraParam("pageTag", getPageType2())
                it.addExtraParam("ab_download", abDownload)
                val bundle = Bundle()
                bundle.putParcelable("refInfo", it)
                // overlayPosition is 1 for floatTopV3 and 2 for floatBottomV3.
                bundle.putInt(
                    "overlayPosition",
                    if (mMiniCardStyle.cardStyle == "floatTopV3") 1 else 2
                )
                bundle.putParcelable("miniCardStyle", mMiniCardStyle)
                intentFloat.data = intent.data
                intentFloat.putExtras(bundle)
                val appCreateStartTime = AppGlobals.getTracker().getApplicationCreateTime()
                // The create timestamps are attached only for the first float launch after a new
                // application create time. A repeat within the same process matches
                // lastAppCreateTime and omits them.
                if (lastAppCreateTime != appCreateStartTime) {
                    intentFloat.putExtra("app_create_start_time", appCreateStartTime)
                    intentFloat.putExtra("app_create_done_time", AppGlobals.getTracker().getActivityCreateTime())
                    lastAppCreateTime = appCreateStartTime
                }
                AppGlobals.resolveComponent(intentFloat)
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(TAG, e.message, e)
            }
        }

        return true

    }



    /**
     * The light theme is applied only when isDarkMode is false and a light theme id exists. The -1
     * checks act as "no theme" markers.
     */
    private fun applyDarkTheme() {
        val darkThemeResId = getDarkThemeResId()
        if (darkThemeResId != -1) {
            darkMode = IntentExtras.getIntExtra(intent, "darkMode", -1)
            if (isDarkMode()) {
                setTheme(darkThemeResId)
            } else if (getLightThemeResId() != -1) {
                setTheme(getLightThemeResId())
            }
        }
    }

    private fun trackMiniCardCalled() {
        try {
            val uri = intent.data ?: Uri.EMPTY
            if (FirebaseConfig.getPrimitiveValue("miniCardDevTrack", true) == true) {
                val ref = IntentExtras.getStringExtra(intent, "ref")
                val pkg = IntentExtras.getPackageNameExtra(intent)
                val prePageType = intent.getStringExtra("pre_page_type")
                var scheme = ""
                if (StringUtils.isEmpty(uri.scheme) || StringUtils.isEmpty(uri.host)) {
                    scheme = "not by deeplink"
                } else {
                    scheme = uri.scheme + "://" + uri.host
                }
                val minicardParams = TrackParams.newInstance()
                minicardParams.putString("launch_ref", ref)
                minicardParams.put("launch_pkg", getCallingPackage())
                minicardParams.put("scheme", scheme)
                minicardParams.putString("package_name", pkg)
                minicardParams.putString("pre_page_type", prePageType)

                TrackUtils.trackDev(TrackEventNames.MINI_CARD_CALLED_EVENT, minicardParams)
            }
        } catch (e: Exception) {
            LogUtils.errorWithThrowable(TAG, "trackMiniCardCalled: ", e)
        }
    }

    /**
     * Hands the original intent to the agreement or permission-notice screen and returns true.
     * handleIntent then returns false, and this activity finishes.
     */
    private fun redirectIfNotAllowed(originIntent: Intent): Boolean {
        if (!PermissionHelper.isAgreed()) {
            PermissionHelper.startAgreementActivityForIntent(this, originIntent, 0, true)
            return true
        }
        if (DeviceInfo.shouldShowPermissionNotice()) {
            PermissionHelper.startPermissionNotice(this, originIntent, 0, true)
            return true
        }
        return false
    }

    /**
     * The preference counter is incremented only when the permission is missing, so the settings
     * screen opens at most twice in total: counts 0 and 1 show it, and 2 stops it.
     */
    private fun requestOverlayPermission() {
        val showLimit = PrefUtils.getInt("pref_show_overlay_permission_limit")
        if (!Settings.canDrawOverlays(this) && showLimit < 2) {
            PrefUtils.putInt("pref_show_overlay_permission_limit", showLimit + 1)
            val uri = Uri.parse("package:" + packageName)
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
            startActivity(intent)
        }
    }

    private fun getDarkThemeResId(): Int {
        return R.style.Phone_Theme_NoTitle_Dark_DetailMiniCard
    }

    private fun getLightThemeResId(): Int {
        return R.style.Phone_Theme_NoTitle_DetailMiniCard
    }

    /**
     * Example: darkMode -1 (extra absent) defers to DeviceInfo.isNightMode.
     */
    fun isDarkMode(): Boolean {
        if (darkMode == 1) {
            return true
        } else if (darkMode == 0) {
            return false
        }
        return DeviceInfo.isNightMode()
    }

    /**
     * Runs on a background thread from onCreate. Each registration made here is undone in
     * finish().
     */
    private fun registerReceivers() {
        LaunchTracker.recordEntry(getPageType2())
        LocalAppManager.getInstance().addPackageChangeListener(installListener)
        NetworkStatManager.addListener(netStatListener)
        this.downloadReceiver = MiniCardDownloadReceiver()
        BroadcastUtils.registerReceiver(this, downloadReceiver, IntentFilter("com.xiaomi.market.action.MINICARD_PACKAGE_CANCELED"))
    }


    override fun getHostContext(): MiniCardActivity {
        return this
    }

    /**
     * Returns null until parseLaunchParams has created refInfo.
     */
    override fun getTrackParams(): TrackParams? {
        return refInfo?.trackAnalyticParams

    }

    override fun getRefTrackParams(): TrackParams? = refInfo?.trackAnalyticParams

    /**
     * Uses super.startActivityForResult, so this class's override that adds the launch extras is
     * skipped.
     */
    override fun onActivityResult2(intent: Intent, requestCode: Int, opts: Bundle?) {
        super.startActivityForResult(intent, requestCode, opts)
    }

    /**
     * The resolved source package is used as the page name and sent as sourcePackage and
     * launch_pkg.
     */
    override fun getPageName(): String {
        return sourcePackage
    }

    override fun getPageRef2(): String {
        return pageRef
    }

    /**
     * Resolved once and cached: the launch package from ActivityManagerCompat is used, or "adb"
     * when that is empty. Unlike the platform method, it never returns null.
     */
    override fun getCallingPackage(): String {
        if (StringUtils.isEmpty(callingPackageName)) {
            callingPackageName = ActivityManagerCompat.getLaunchPackage(this)
            if (StringUtils.isEmpty(callingPackageName)) {
                callingPackageName = "adb"
            }
        }
        return callingPackageName
    }

    override fun getPageType2(): String {
        return "minicardNew"
    }

    /**
     * refInfo's extras are added last, so they overwrite base keys with the same name.
     */
    override fun getExtraParams(): MutableMap<String, Any?> {
        val extraParams = HashMap<String, Any?>()
        extraParams["sourcePackage"] = getPageName()
        extraParams["pageRef"] = pageRef
        extraParams["pageTag"] = getPageType2()
        val language = this@MiniCardActivity.resources.configuration.locale.language
        extraParams["la"] = language
        val country = this@MiniCardActivity.resources.configuration.locale.country
        extraParams["co"] = country

        refInfo?.let { extraParams.putAll(it.extraParams) }
        return extraParams
    }

    /**
     * Can run more than once, because finishAndRemoveTask also calls it. Network stats are
     * reported only after a tagged request was seen; if the listener gave no map,
     * NetworkStatManager.getStats is asked and its result cached. A single try wraps all three
     * unregistrations, so an exception on the first skips the rest.
     */
    override fun finish() {
        super.finish()
        window.decorView.setBackgroundColor(getColor(R.color.white_0_transparent))

        LocalAppManager.getInstance().removePackageChangeListener(installListener)

        if (netRequestId > 0 && (netStatMap ?: NetworkStatManager.getStats(netRequestId).also {
                netStatMap = it
            }) != null) {
            val trackParams = TrackParams.newInstance()
            trackParams.putAll(refInfo?.trackParams)
            trackParams.put("cur_page_type", "minicard_dis")
            trackParams.put("cur_page_category", buildStyleKey())
            trackParams.put("dev_net_stat", JSONObject(netStatMap!!).toString())
            trackParams.put("dev_net", ConnectivityCompat.getNetworkType().type)
            TrackUtils.trackDev(TrackEventNames.LOAD_STATS_EVENT, trackParams)
        }

        try {
            closeDialogReceiver?.let {
                unregisterReceiver(it)
            }
            downloadReceiver?.let {
                unregisterReceiver(it)
            }
            NetworkStatManager.removeListener(netStatListener)
        } catch (e: Exception) {
            LogUtils.warning(TAG, "receiver unregistered error")
        }
        MiniCardHelper.onAttach(this)
    }

    // Activity.finishAndRemoveTask does not go through finish(), so the listeners and receivers
    // are released here too.
    override fun finishAndRemoveTask() {
        super.finishAndRemoveTask()
        finish()
    }

    /**
     * Copies launch_pkg, launch_ref and first_page_type from the common params into the outgoing
     * intent. A missing or non-String value throws at the cast; it is logged, extras added before
     * it stay, and the launch still goes through ActivityUtils.startActivitySafely.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        try {
            intent.putExtra("launch_pkg", TrackUtils.getCommonParams().get("launch_pkg") as String)
            intent.putExtra("launch_ref", TrackUtils.getCommonParams().get("launch_ref") as String)
            intent.putExtra("first_page_type", TrackUtils.getCommonParams().get("first_page_type") as String)
        } catch (e: Exception) {
            LogUtils.errorWithThrowable(TAG, e.message, e)
        }
        ActivityUtils.startActivitySafely(this, intent, requestCode, options)
    }

    companion object {
        private const val TAG = "MiniCardActivity"
        /**
         * Shared across instances in the process. It starts at 0, so the first float launch always
         * attaches the create timestamps.
         */
        private var lastAppCreateTime = 0L
    }


}
