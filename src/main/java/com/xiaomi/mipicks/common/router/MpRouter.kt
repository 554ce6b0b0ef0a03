/*
 * Maps short or prefixed route strings onto ARouter paths and starts the matching screen, either
 * through ARouter navigation or through an explicit Intent. jump and createIntent each configure a
 * Builder, which calls resolve to choose the final path and withRefExtras to add referral keys
 * taken from the calling context. When the Builder has needsUnlock set and the device is locked,
 * the target Intent is wrapped as the "pendingIntentAction" extra of the unlock route. The
 * detailPaths and directPaths sets are filled once in init and only read afterwards.
 */
package com.xiaomi.mipicks.common.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.xiaomi.mipicks.common.model.ref.RefInfo
import com.xiaomi.mipicks.common.util.ActivityLifecycleTracker
import com.xiaomi.mipicks.platform.BaseApp
import com.xiaomi.mipicks.platform.util.CollectionUtils
import com.xiaomi.mipicks.platform.util.StringUtils
import config.ConfigStore
import app.log.Logger
import device.DeviceInfo
import app.operator.OperatorConfig
import app.locale.LocaleManager
import landing.LandingHost
import landing.LandingPageInfo

/**
 * Resolves route paths and launches their destinations.
 */
object MpRouter {
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    /**
     * Last segments of detail-style routes; these keep their own path even when the game center
     * replaces every other route.
     */
    private val detailPaths = CollectionUtils.newHashSet<String>()
    /**
     * Last segments of routes that resolve returns untouched, before any prefix or operator rule
     * applies.
     */
    private val directPaths = CollectionUtils.newHashSet<String>()

    /**
     * urlLastSegment turns "/market/detail" into "detail", so these sets hold bare segments such
     * as "detail", "settings", "provision" and "minicard".
     */
    init {
        detailPaths.add(urlLastSegment(MARKET_DETAIL))
        detailPaths.add(urlLastSegment(MINICARD_DETAIL_MINI))
        detailPaths.add(urlLastSegment(MINICARD_DETAIL_CARD))
        detailPaths.add(urlLastSegment(MINICARD_DETAIL_FLOAT))
        detailPaths.add(urlLastSegment(MARKET_SETTING))

        directPaths.add(urlLastSegment(MARKET_PROVISION))
        directPaths.add(urlLastSegment(MARKET_DEBUG_SETTING))
        directPaths.add(urlLastSegment(MARKET_PERSON_PAD))
        directPaths.add(urlLastSegment(MINICARD_MINICARD))
    }

    /**
     * Chooses the final path in a fixed order: an empty url becomes MARKET_HOME, then the
     * direct-path and "/market" checks, then the operator rule, then the game-center rule.
     * Matching uses substring containment, so "/minicard/detailmini" is returned as it stands
     * because it contains "minicard".
     */
    private fun resolve(url: String): String {
        var url = url
        if (StringUtils.isTextEmpty(url)) {
            url = MARKET_HOME
        }
        if (!directPaths.isEmpty()) {
            for (path in directPaths) {
                if (url.contains(path)) {
                    return url
                }
            }
        }
        if (url.startsWith(MARKET_ROOT)) {
            return url
        }
        // Only reached by urls that contain no direct path and do not start with "/market".
        if (OperatorConfig.instance.getOperator() == "applovin") {
            return addApplovinPrefix(url)
        }
        return resolveGameCenter(url)
    }

    /**
     * Example: "detail" has no "/market" to replace and does not start with "/applovin", so the
     * result is "/applovin/detail".
     */
    private fun addApplovinPrefix(url: String): String {
        val newStr = url.replace(MARKET_ROOT, "/applovin")
        if (!newStr.startsWith("/applovin")) {
            return "/applovin/$newStr"
        }
        return url
    }

    /**
     * With the game center on, any url containing a detail segment keeps a market-prefixed path
     * and every other url goes to GAMECENTER. With it off, every url only gets the market prefix.
     */
    private fun resolveGameCenter(url: String): String {
        if (isGameCenterEnabled()) {
            for (path in detailPaths) {
                if (url.contains(path)) {
                    return addMarketPrefix(url)
                }
            }
            return GAMECENTER
        }
        return addMarketPrefix(url)
    }

    /**
     * Paths that already carry one of the four known roots stay unchanged. Anything else is
     * treated as relative, so "home" becomes "/market/home".
     */
    private fun addMarketPrefix(url: String): String =
        if (url.startsWith(MARKET_ROOT) || url.startsWith(MINI_ROOT) ||
            url.startsWith(COMMON_ROOT) || url.startsWith(BASEUI_ROOT)) {
            url
        } else {
            "$MARKET_ROOT/$url"
        }

    /**
     * Reads the flag from ConfigStore with false as the default; the result is cast to Boolean.
     */
    private fun isGameCenterEnabled(): Boolean =
        ConfigStore.getValue("GOGLOBAL_CONFIG_", "isGameCenterEnabled", false) as Boolean

    /**
     * Returns the Intent from Builder.build and launches nothing. The result is null when the path
     * has no destination class.
     */
    @JvmStatic
    fun createIntent(url: String, context: Context?, block: Builder.() -> Unit): Intent? {
        val builder = Builder(url, context)
        builder.block()
        return builder.build()
    }

    /**
     * Uses navigateWithTransition with its default, so no zero-duration transition is requested.
     */
    @JvmStatic @JvmOverloads
    fun jump(url: String, context: Context?, block: Builder.() -> Unit = {}) {
        val builder = Builder(url, context)
        builder.block()
        builder.navigateWithTransition()
    }

    class Builder(private val url: String, private val context: Context?) {
        private var refInfo: RefInfo? = null
        private var extras: Bundle? = null
        /**
         * Starts as CLEAR_TOP. setFlags replaces this value, while addFlags ORs new bits into it.
         */
        private var flags: Int = Intent.FLAG_ACTIVITY_CLEAR_TOP
        private var needsUnlock: Boolean = false
        private var baseIntent: Intent? = null
        private var optionsCompat: ActivityOptionsCompat? = null
        private var data: Uri? = null
        /**
         * -1 means no result is requested. Any other value is used only when the context is an
         * Activity.
         */
        private var requestCode: Int = -1

        fun navigate() {
            navigateWithTransition()
        }

        /**
         * The url is resolved before the lock check, but the unlock branch builds its own Intent
         * through buildIntent instead of using this resolved path.
         */
        fun navigateWithTransition(withTransition: Boolean = false) {
            val resolved = resolve(url)
            val ctx = context
            val bundle = if (ctx != null) withRefExtras(ctx, extras, url) else extras
            var postcard: Postcard
            // The unlock postcard carries the explicit target Intent and needs NEW_TASK added,
            // while the direct postcard carries the ref-enriched bundle and the builder's flags
            // unchanged.
            if (needsUnlock && DeviceInfo.isDeviceLocked()) {
                // Route through the unlock screen, which launches the target afterwards
                val intent = buildIntent()
                postcard = ARouter.getInstance().build(UNLOCK)
                    .withParcelable("pendingIntentAction", intent)
                    .withFlags(flags or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withOptionsCompat(optionsCompat)
            } else {
                postcard = ARouter.getInstance().build(resolved)
                    .with(bundle)
                    .withFlags(flags)
                    .withOptionsCompat(optionsCompat)
            }
            if (withTransition) {
                // Passes zero as both the enter and exit animation resources.
                postcard.withTransition(0, 0)
            }
            refInfo?.let { postcard = postcard.withParcelable(EXTRA_LAST_REF, it) }

            // ARouter navigation is used only when no baseIntent or data Uri is set. Either of
            // those needs the explicit Intent from build, which can copy a base Intent and set
            // data.
            if (baseIntent == null && data == null) {
                if (ctx is Activity && requestCode != -1) {
                    postcard.navigation(ctx, requestCode)
                    return
                }
                postcard.navigation(ctx)
                return
            }
            try {
                (ctx ?: BaseApp.Utility.getApp()).startActivity(build())
            } catch (e: Exception) {
                Logger.error("MpRouter", "try get intent" + e.message)
            }
        }

        /**
         * The nested createIntent call uses a new Builder whose needsUnlock is false, so the
         * wrapping happens once and does not recurse. If the wrapping throws, the target Intent
         * built first is returned.
         */
        fun build(): Intent? {
            var actionIntent = buildIntent()
            try {
                if (needsUnlock && DeviceInfo.isDeviceLocked()) {
                    actionIntent = createIntent(UNLOCK, context) {
                        setExtras(bundleOf("pendingIntentAction" to actionIntent))
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
            } catch (e: Exception) {
                Logger.error("MpRouter", "try get intent" + e.message)
            }
            return actionIntent
        }

        /**
         * LogisticsCenter.completion fills the postcard's destination from the route table. A path
         * with no registered route lands in the NoRouteFoundException catch, and every failure
         * gives null.
         */
        private fun buildIntent(): Intent? {
            val path = resolve(url)
            val ctx = context ?: BaseApp.Utility.getApp()
            try {
                val postcard = ARouter.getInstance().build(path)
                LogisticsCenter.completion(postcard)
                val cls = postcard.getDestination()
                if (cls == null) {
                    return null
                }
                // A base Intent is copied and pointed at the destination class, so its action,
                // extras and flags are kept.
                val intent = baseIntent?.let { Intent(it).apply { setClass(ctx, cls) } } ?: Intent(ctx, cls)
                // Ref extras are built from the same url, so query parameters in the url stop
                // context values from overwriting them.
                intent.putExtras(withRefExtras(ctx, extras, url))
                refInfo?.let { intent.putExtra(EXTRA_LAST_REF, it as Parcelable) }
                data?.let { intent.setData(it) }
                intent.addFlags(flags)
                return intent
            } catch (e: NoRouteFoundException) {
                Logger.error("MpRouter", "NoRouteFoundException: " + e.message)
            } catch (e: Exception) {
                Logger.error("MpRouter", "Exception: " + e.message)
            }
            return null
        }

        fun setExtras(extras: Bundle?) = apply { this.extras = extras }
        fun setFlags(flags: Int) = apply { this.flags = flags }
        fun setRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }

        fun addFlags(flag: Int) = apply { this.flags = flag or this.flags }
    }

    fun urlLastSegment(url: String): String {
        if (StringUtils.isTextEmpty(url)) {
            return ""
        }
        val uri: Uri = Uri.parse(url)
        return lastPathSegment(uri)
    }

    fun lastPathSegment(uri: Uri): String {
        val host = uri.host ?: ""
        val pathSegments = uri.getPathSegments()
        return if (pathSegments.isEmpty()) host else pathSegments.get(pathSegments.size - 1)
    }

    /**
     * A url query value wins over the extras value, and "" is returned when neither has one. The
     * hierarchical check is needed because getQueryParameter throws on opaque URIs.
     */
    private fun queryParam(extras: Bundle?, url: String?, key: String): String {
        val uri = if (url != null) Uri.parse(url) else null
        val value = if (uri != null && uri.isHierarchical()) uri.getQueryParameter(key) else null
        var result = if (StringUtils.isTextEmpty(value)) {
            extras?.getString(key)
        } else {
            value
        }
        return result ?: ""
    }

    /**
     * Writes into the passed bundle when one is given, otherwise into a new empty one, and returns
     * that bundle. Each referral key is filled from the context only when both the url query and
     * the extras leave it empty.
     */
    fun withRefExtras(context: Context, extras: Bundle?, url: String?): Bundle {
        var extras = extras
        extras = extras ?: bundleOf()
        if (context is LandingHost) {
            if (queryParam(extras, url, "pageRef").length == 0) {
                extras.putString("pageRef", context.getPageTitle())
            }
            if (queryParam(extras, url, "sourcePackage").length == 0) {
                extras.putString("sourcePackage", context.getPageId())
            }
            if (queryParam(extras, url, "startFrom").length == 0) {
                extras.putString("startFrom", context.getInstanceId())
            }
            // Landing keys are added only for a landing-page class that is also an Activity and is
            // still alive according to ActivityLifecycleTracker.
            if (LandingPageInfo.isLandingPage(context.javaClass) && context is Activity) {
                if (ActivityLifecycleTracker.isActivityAlive(context)) {
                    if (queryParam(extras, url, "landingActivity").length == 0) {
                        extras.putString("landingActivity", context.getLandingInfo().landingActivity)
                    }
                    if (queryParam(extras, url, "landingActivityInstanceId").length == 0) {
                        extras.putString("landingActivityInstanceId", context.getLandingInfo().landingInstanceId)
                    }
                    if (queryParam(extras, url, "landingPage").length == 0) {
                        extras.putString("landingPage", context.getLandingInfo().landingPage)
                    }
                }
            }
        }
        // When the app locale differs from the system locale, a non-empty starting-window label is
        // blanked rather than removed.
        val startingWindowLabel = extras?.getString(":miui:starting_window_label")
        if (startingWindowLabel != null && startingWindowLabel.isNotEmpty() &&
            !LocaleManager.getInstance().isSameAsSystemLocale()) {
            extras.putString(":miui:starting_window_label", "")
        }
        return extras
    }

    /**
     * Paths starting with this root pass through resolve unchanged, and addMarketPrefix prepends
     * it to relative paths.
     */
    private const val MARKET_ROOT: String = "/market"

    private const val BASEUI_ROOT: String = "/baseui"

    private const val MINI_ROOT: String = "/minicard"

    private const val COMMON_ROOT: String = "/common"

    private const val MARKET_HOME: String = "/market/home"

    private const val MARKET_DETAIL: String = "/market/detail"

    private const val MINICARD_DETAIL_MINI: String = "/minicard/detailmini"

    private const val MINICARD_DETAIL_CARD: String = "/market/detailcard"

    private const val MINICARD_DETAIL_FLOAT: String = "/minicard/detailfloat"

    private const val MARKET_SETTING: String = "/market/settings"

    private const val MARKET_PERSON_PAD: String = "/market/personpay"

    private const val MARKET_PROVISION: String = "/market/provision"

    private const val MARKET_DEBUG_SETTING: String = "/market/debugsetting"

    private const val MINICARD_MINICARD: String = "/minicard/minicard"

    /**
     * Route that receives the real target as its "pendingIntentAction" extra.
     */
    private const val UNLOCK: String = "/baseui/unlock"

    /**
     * Target for every non-detail route while the game center flag is on.
     */
    private const val GAMECENTER: String = "/gamecenter/gamecenter"

    /**
     * Extra key under which refInfo is attached on both the postcard and the Intent paths.
     */
    private const val EXTRA_LAST_REF: String = "lastRef"
}
