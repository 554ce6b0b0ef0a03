/*
 * Foreground service that turns a start intent into a floating mini card. onStartCommand stores
 * refInfo, the URI, overlay position, card style and cold-start times in fields, tracks the launch
 * and starts MiniCardDetailLoader with itself as callback. On success, showMiniCard replaces any
 * shown card through MiniCardFloatWManager and reports view, auth and promotion data. It asks
 * AutoInstaller to install and, on result 0, reports the ad click one second later. The callbacks
 * read whatever fields the latest onStartCommand set.
 */
package com.xiaomi.market.ui.floatminicard

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import com.xiaomi.market.autodownload.AppInfoLoader
import com.xiaomi.market.autodownload.AutoInstaller
import com.xiaomi.market.autodownload.LoadResult
import com.xiaomi.market.data.DownloadAuthManager
import com.xiaomi.market.downloadinstall.DownloadAnalyticsUtil
import com.xiaomi.mipicks.platform.exception.PackageNotFountException
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.service.ForegroundService
import com.xiaomi.market.track.DownloadInstallTracker
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.ui.minicard.data.MiniCardStyle
import com.xiaomi.market.util.MarketLauncher
import com.xiaomi.market.util.StringUtils
import com.xiaomi.market.util.SystemUpdateLog
import com.xiaomi.market.util.ThreadUtils2
import app.minicard.MiniCardDetailLoader
import app.minicard.MiniCardResponse
import app.track.TrackParams

/**
 *  悬浮窗小卡服务：加载应用信息后通过悬浮窗显示小卡
 */
class FloatMiniService : ForegroundService(), AppInfoLoader.LoadCallback {
    companion object {}

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private var refInfo: RefInfo? = null
    private var uri: Uri? = null
    private var cardStyle: MiniCardStyle? = null
    private var startTime = 0L
    private var doneTime = 0L
    /**
     * True only when the float window is attached and shows this package, which lets
     * onStartCommand drop a repeat request.
     */
    private fun isCurrentPackage(packageName: String?): Boolean {
        val wm = MiniCardFloatWManager.getInstance()
        return wm.isAttached() && StringUtils.isEqual(wm.getPackageName(), packageName)
    }

    private var downloadController: AutoInstaller? = null
    /**
     * Same default as used when the intent has no overlayPosition extra.
     */
    private var overlayPosition = 1

    /**
     * With a null refInfo the map stays empty. Otherwise the fixed keys go in first and
     * refInfo.extraParams after them, so an extra param named ref or la replaces the fixed value;
     * fillAuthParams then works on the same map.
     */
    private fun buildTrackParams(intent: Intent, refInfo: RefInfo?): MutableMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            refInfo?.also {
                // A missing sourcePackage is passed to fillAuthParams as an empty string.
                val sourcePackage = it.getExtraParam("sourcePackage") ?: ""

                put("ref", it.ref)
                put("refPosition", it.refPosition)
                put("la", resources.configuration.locale.language)
                put("co", resources.configuration.locale.country)
                put("apiVersion", 6)

                putAll(it.extraParams)

                DownloadAuthManager.getInstance()
                    .fillAuthParams(this, intent, sourcePackage)
            }
        }
    }

    private fun trackColdStart(source: Int, curPageCategory: String?) {
        // Both times come from intent extras that default to 0, so a start without them sends no
        // cold-start event.
        if (startTime == 0L || doneTime == 0L) {
            return
        }
        val params = TrackParams.newInstance().apply {
            put("source", source)
            // Example: start 1000, done 1300, now 1800 gives application_cost 300,
            // content_request_cost 500 and ttfd_cost 800. uptimeMillis is read twice, so the last
            // two can differ slightly.
            put("application_cost", doneTime - startTime)
            put("content_request_cost", SystemClock.uptimeMillis() - doneTime)
            put("ttfd_cost", SystemClock.uptimeMillis() - startTime)
            put("remain", 0)
            put("cur_page_category", curPageCategory)
        }
        TrackUtils.track("dev_native_cold_start_ttfd", params)
    }

    private fun stopAndReturn(): Int {
        stopSelf()
        return START_NOT_STICKY
    }

    private fun trackLaunch() {
        val pakcage = refInfo?.getExtraParam("sourcePackage")
        val launchRef = refInfo?.getExtraParam("pageRef")
        val requestedPackage = refInfo?.getExtraParam("packageName")
        // The put chain runs while holding the lock on the common-params object itself.
        val paramsLaunch = synchronized(TrackUtils.getCommonParams()) {
            TrackUtils.getCommonParams().put("launch_pkg", pakcage)
                .put("launch_ref", launchRef).put("first_page_type", "minicard_dis")
        }

        // A null cardStyle makes cur_page_category the text null_null, because the template prints
        // null values.
        TrackUtils.getUpdateNotificationParams()
            .merge(paramsLaunch).put(
                "cur_page_category",
                "${cardStyle?.getPageCategory()}_${cardStyle?.getCardStyle()}"
            ).put("request_pkg", requestedPackage)
            .let { TrackUtils.track("application_launch", it) }

    }

    override fun onLoaded(loadResult: LoadResult) {
        // The loader's result is cast to MiniCardResponse; any other LoadResult type would throw
        // ClassCastException here.
        showMiniCard(loadResult as MiniCardResponse)
    }

    override fun onError(e: Exception) {
        SystemUpdateLog.errorWithThrowable("FloatMiniService", "load app info failed.", e)
        // Code 1 is reported for every load failure; the package-not-found case also opens the
        // details page.
        downloadController?.reportError(1)
        if (e is PackageNotFountException) {
            val packageName = refInfo?.getExtraParam("packageName")
            MarketLauncher.openDetails(this, packageName)
        }
    }

    fun showMiniCard(model: MiniCardResponse) {
        val intent = Intent().apply {

            val bundle = Bundle().apply {
                putString("packageName", model.getAppInfo()?.packageName)
                putParcelable("refInfo", refInfo)
                putInt("overlayPosition", overlayPosition)
                putParcelable("miniCardStyle", cardStyle)
            }
            putExtras(bundle)
            data = uri
        }

        // Dismissing first clears any card already shown before the new intent is handled.
        MiniCardFloatWManager.getInstance().dismiss()
        MiniCardFloatWManager.getInstance().handleIntent(intent)

        trackColdStart(10, cardStyle?.getPageCategory())
        model.getAppInfo()?.also {
            TrackUtils.reportUrls(
                it.viewMonitorUrl,
                "viewMonitorUrl",
                it.adsTagId
            )
        }

        val autoInstaller = downloadController
        // With no controller the result falls back to 6; the same code then goes to
        // reportAuthResult and reportError.
        val downloadResultCode = autoInstaller?.install(
            refInfo,
            model.getAppInfo(),
            model.getGrantCode(),
            model.getAuthResult()
        ) ?: 6

        refInfo?.also {
            val packageName = it.getExtraParam("packageName")
            DownloadInstallTracker.reportAuthResult(
                model.getAppInfo(),
                packageName,
                it,
                downloadResultCode
            )

            TrackUtils.reportPromotion(refInfo)
        }
        downloadController?.reportError(downloadResultCode)
        // Only result 0 schedules the ad-click and click-monitor reports, delayed by 1000 ms.
        model.getAppInfo()?.also { appInfo ->
            if (downloadResultCode == 0) {
                ThreadUtils2.postDelayed({
                    DownloadAnalyticsUtil.trackAdClick(appInfo, refInfo)
                    TrackUtils.reportUrls(
                        appInfo.clickMonitorUrl,
                        "clickMonitorUrl",
                        appInfo.adsTagId
                    )
                }, 1000L)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every return path calls stopSelf and returns START_NOT_STICKY.
        if (intent == null || intent.extras == null) {
            return stopAndReturn()
        }

        val bundle = intent.extras
        // Install-notification intents go straight to the window manager and skip loading.
        if (bundle?.getBoolean("installNotification", false) == true) {
            MiniCardFloatWManager.getInstance().handleIntent(intent)
            return stopAndReturn()
        }
        refInfo = bundle?.getParcelable("refInfo")

        // By this point refInfo is already replaced, but the URI, style, times and controller from
        // the previous start are kept.
        if (isCurrentPackage(refInfo?.getExtraParam("packageName"))) {
            return stopAndReturn()
        }

        uri = intent.data
        overlayPosition = intent.getIntExtra("overlayPosition", 1)
        cardStyle = bundle?.getParcelable("miniCardStyle")

        startTime = intent.getLongExtra("app_create_start_time", 0L)
        doneTime = intent.getLongExtra("app_create_done_time", 0L)

        // A new AutoInstaller is built for each start, so the callbacks use the one from the
        // latest start.
        downloadController = AutoInstaller(refInfo, null)
        trackLaunch()
        val paramMap = buildTrackParams(intent, refInfo)
        MiniCardDetailLoader().load(paramMap, this)
        // stopSelf is requested right after the load starts, without waiting for onLoaded or
        // onError.
        return stopAndReturn()
    }


    /**
     * Called by the platform when the foreground service time limit is reached; the service logs
     * and stops itself.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        SystemUpdateLog.debug("FloatMiniService", "dataSync foreground service timeout reached")
        stopSelf()
    }
}
