/*
 * Sends "download_install" tracking events for an app's path from request to install.
 * Prepare-phase entry points (auth, start, pre-start, prepare failures and generic statuses) build
 * or reuse an InstallPrepareInfo stored on the RefInfo and report through reportPrepareInfo.
 * Download and install entry points look up the DownloadInstallInfo and its InstallTrackInfo and
 * report through reportDownloadInstall. Both paths start from the RefInfo's track params, add
 * per-phase and app fields, then merge caller extras. A "download_request" may attach a SpeedStats
 * tracker, which a later "download_fail" or "download_success" turns into one extra developer
 * event before clearing it.
 */
package com.xiaomi.market.track

import app.track.TrackParams
import com.xiaomi.market.conn.listener.NetworkStatManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.util.LogUtils

object DownloadInstallTracker {
    @JvmStatic
    fun reportAuthResult(
        appInfo: AppInfo?,
        status: String?,
        refInfo: RefInfo,
        statusCode: Int
    ) {
        // Status codes map as follows: 0 means auth passed and the download starts, 1 and 2 mean
        // auth failed, and anything above 2 counts as passed without starting a download; negative
        // codes count as failed. For example, statusCode 3 gives authSuccess true and
        // shouldStartDownload false.
        val shouldStartDownload = statusCode == 0
        val authSuccess = shouldStartDownload || statusCode > 2
        reportDownloadRequest(appInfo, status, refInfo, authSuccess, shouldStartDownload)
    }

    @JvmStatic
    fun reportDownloadRequest(
        appInfo: AppInfo?,
        status: String?,
        refInfo: RefInfo,
        authSuccess: Boolean,
        shouldStartDownload: Boolean
    ) {
        // Nothing is reported when both status and the app's package name are null.
        val packageName = status ?: appInfo?.packageName ?: return
        // isAuto is true, so a new prepare info gets an auto install or auto update type, but a
        // matching one already on refInfo is reused instead.
        val prepareInfo = InstallPrepareInfo.create(true, null, packageName, appInfo, refInfo)
        // "result" records only whether app details were available for this request.
        val trackParams = TrackParams.newInstance()
            .putBoolean("result", appInfo != null)
            .putBoolean("auth_result", authSuccess)
            .putBoolean("start_download", shouldStartDownload)
        reportPrepareInfo(prepareInfo, "auth_result", null, appInfo, refInfo, trackParams)
    }

    @JvmStatic
    fun reportAuthStart(
        appId: String?,
        pkgName: String,
        refInfo: RefInfo,
        isAuto: Boolean
    ) {
        // The isAuto argument is passed as useNewPrepareInfo: when it is true, a fresh prepare
        // info always replaces the one on refInfo. The install type is auto either way.
        val prepareInfo = InstallPrepareInfo.create(true, appId, pkgName, null, refInfo, isAuto)
        reportPrepareInfo(prepareInfo, "auth_start", null, null, refInfo)
    }

    @JvmStatic
    fun reportStartWithPkg(appId: String?, pkgName: String, refInfo: RefInfo) {
        // useNewPrepareInfo is true, so each start report stores a fresh prepare info on refInfo.
        val prepareInfo = InstallPrepareInfo.create(true, appId, pkgName, null, refInfo, true)
        reportPrepareInfo(prepareInfo, "start", null, null, refInfo)
    }

    @JvmStatic
    fun reportInstallStart(appInfo: AppInfo?, refInfo: RefInfo?) {
        // Returns silently when no download record exists for the package, which includes a null
        // appInfo.
        val downloadInstallInfo = DownloadInstallInfo.getInfo(appInfo?.packageName) ?: return
        reportDownloadInstall(InstallTrackInfo.getOrCreateTrackInfo(downloadInstallInfo), "install_start", 0, appInfo, refInfo)
    }

    private fun reportDownloadInstall(
        trackInfo: InstallTrackInfo,
        status: String?,
        failReason: Int,
        appInfo: AppInfo?,
        refInfo: RefInfo?,
        extraParams: TrackParams? = null
    ) {
        // The event is built from appInfo's fields, so it cannot be sent without them.
        if (status == null || appInfo == null) {
            LogUtils.warning("TrackUtils", "null status or appInfo")
            return
        }

        // download_size uses diffSize when it is non-zero and otherwise the full size; for
        // example, diffSize 0 with size 5000 reports 5000.
        val params = TrackParams.newInstance()
            .putAll(refInfo?.trackParams)
            .putAll(trackInfo.buildTrackMap(status))
            .put("ads", appInfo.ads)
            .put("app_id", appInfo.appId)
            .put("ext_ads", appInfo.ext)
            .put("version_code", appInfo.versionCode)
            .putString("ext_rec", appInfo.outerTraceId)
            .put("download_size", appInfo.diffSize.takeIf { it != 0 } ?: appInfo.size)
            .put("fail_reason", failReason)

        // Caller extras are merged last, after all the base fields.
        extraParams?.let { params.merge(it) }
        TrackUtils.track("download_install", params)

        // Only these statuses touch speed tracking. The "start" progress reports from
        // reportDownloadPercent and the install statuses pass straight through.
        when (status) {
            "download_request" -> startSpeedTrackingIfNeeded(trackInfo, refInfo)
            "download_fail", "download_success" -> {
                // Stats are reported only when a tracker was started at download_request. Clearing
                // it afterwards means a second fail or success on the same track info emits no
                // second stats event.
                trackInfo.getSpeedTracker()?.let {
                    reportDownloadStats(params, trackInfo, status, appInfo)
                    trackInfo.setSpeedTracker(null)
                }
            }
        }
    }

    private fun startSpeedTrackingIfNeeded(trackInfo: InstallTrackInfo, refInfo: RefInfo?) {
        // The tracking check is told whether the current page type is "minicard_dis". When
        // tracking is enabled, the mini card network listener is registered and a fresh SpeedStats
        // replaces any earlier one.
        if (NetworkStatManager.isTrackingEnabled("minicard_dis" == refInfo?.getTrackParam("cur_page_type"))) {
            NetworkStatManager.registerMiniCardListener()
            trackInfo.setSpeedTracker(SpeedStats())
        }
    }

    private fun reportDownloadStats(baseParams: TrackParams, trackInfo: InstallTrackInfo, status: String, appInfo: AppInfo) {
        // Starts from the full download_install params, including any extras, then adds the track
        // map built with the second flag set and the full apk size, whatever the diff size.
        val params = TrackParams.newInstance()
            .merge(baseParams)
            .putAll(trackInfo.buildTrackMap(status, true))
            .put("apk_size", appInfo.size)
        TrackUtils.trackDev(TrackEventNames.DOWNLOAD_STATS_EVENT, params)
    }

    @JvmStatic
    fun reportDownloadStatus(status: String, downloadInfo: DownloadInstallInfo) {
        // The app is looked up by the record's app id, and an unknown id reports nothing.
        val appInfo = AppInfo.get(downloadInfo.appId) ?: return
        // Space-check results, downloaded bytes and patch count are attached only to the two
        // success statuses.
        val extraParams = when (status) {
            "download_success", "install_success" -> TrackParams.newInstance()
                .put("no_space_before_download", downloadInfo.noSpaceBeforeDownload)
                .put("no_space_before_install", downloadInfo.noSpaceBeforeInstall)
                .put("no_space_check_fail", appInfo.noSpaceBeforeDownload)
                .put("download_size", downloadInfo.downloadedBytes)
                .put("patch_count", downloadInfo.patchCount)
            else -> null
        }
        reportDownloadInstall(
            InstallTrackInfo.getOrCreateTrackInfo(downloadInfo),
            status,
            0,
            appInfo,
            downloadInfo.refInfo,
            extraParams
        )
    }

    @JvmStatic
    fun reportInstallStatus(status: String, failReason: Int, downloadInstallInfo: DownloadInstallInfo) {
        reportInstallStatusWithParams(status, failReason, downloadInstallInfo, null)
    }

    @JvmStatic
    fun reportInstallStatusWithParams(status: String, failReason: Int, downloadInstallInfo: DownloadInstallInfo, extraParams: TrackParams?) {
        // Reports nothing when the record's app id is unknown.
        val appInfo = AppInfo.get(downloadInstallInfo.appId) ?: return
        reportDownloadInstall(
            InstallTrackInfo.getOrCreateTrackInfo(downloadInstallInfo),
            status,
            failReason,
            appInfo,
            downloadInstallInfo.refInfo,
            extraParams
        )
    }

    @JvmStatic
    fun reportPrepareFail(failReason: Int, appInfo: AppInfo?, refInfo: RefInfo, extraParams: TrackParams?, hasRecommend: Boolean) {
        // Unlike the other prepare reports, this one never creates a prepare info: without an
        // InstallPrepareInfo already on refInfo, nothing is reported.
        val prepareInfo = refInfo.prepareInfo as? InstallPrepareInfo ?: return
        val params = TrackParams.newInstance().apply {
            // result and app_id are added only when hasRecommend is set.
            if (hasRecommend) {
                putBoolean("result", appInfo != null)
                putString("app_id", appInfo?.appId)
            }
        }
        reportPrepareInfo(prepareInfo, "prepare_fail", failReason, appInfo, refInfo, params.apply { extraParams?.let { merge(it) } })
    }

    @JvmStatic
    fun reportPrepareFailById(failReason: Int, appId: String, refInfo: RefInfo) {
        // Requires both a known app id and an InstallPrepareInfo already on refInfo.
        val appInfo = AppInfo.get(appId) ?: return
        (refInfo.prepareInfo as? InstallPrepareInfo)?.let {
            reportPrepareInfo(it, "prepare_fail", failReason, appInfo, refInfo)
        }
    }

    @JvmStatic
    fun reportPreStart(appId: String, appInfo: AppInfo?, refInfo: RefInfo?) {
        // isAuto false gives a manual install or manual update type, unless a matching prepare
        // info on refInfo is reused.
        val prepareInfo = InstallPrepareInfo.create(false, appId, null, appInfo, refInfo)
        reportPrepareInfo(prepareInfo, "pre_start", null, appInfo, refInfo)
    }

    @JvmStatic
    fun reportStartIfNeeded(appInfo: AppInfo?, refInfo: RefInfo?) {
        if (appInfo != null && refInfo != null) {
            val status = appInfo.status
            // Apps whose status is unknown or that are already installing get no start event.
            if (status != AppInfo.AppStatus.STATUS_UNKNOWN &&
                status != AppInfo.AppStatus.STATUS_INSTALLING
            ) {
                reportStartForApp(appInfo.appId, appInfo, refInfo)
            }
        }
    }

    @JvmStatic
    fun reportStartForApp(appId: String, appInfo: AppInfo?, refInfo: RefInfo?) {
        // Always builds a fresh prepare info and replaces the one on refInfo, so later prepare
        // reports for this RefInfo share it.
        val prepareInfo = InstallPrepareInfo.create(false, appId, null, appInfo, refInfo, true)
        reportPrepareInfo(prepareInfo, "start", null, appInfo, refInfo)
    }

    private fun reportPrepareInfo(prepareInfo: InstallPrepareInfo, status: String?, failReason: Int?, appInfo: AppInfo?, refInfo: RefInfo?, extraParams: TrackParams? = null) {
        if (status == null) {
            LogUtils.warning("TrackUtils", "null status")
            return
        }

        // refInfo's params go in first, then the prepare map and the fail reason. App fields are
        // added only when appInfo is known.
        val params = TrackParams.newInstance()
            .putAll(refInfo?.trackParams)
            .putAll(prepareInfo.buildTrackMap(status))
            .put("fail_reason", failReason)

        appInfo?.let {
            params.put("ads", it.ads)
                .put("app_id", it.appId)
                .put("ext_ads", it.ext)
                .put("version_code", it.versionCode)
                .putString("ext_rec", it.outerTraceId)
        }

        extraParams?.let { params.merge(it) }
        TrackUtils.track("download_install", params)
    }

    @JvmStatic
    fun reportStatus(status: String, failReason: Int, appInfo: AppInfo?, refInfo: RefInfo?) {
        reportStatusWithParams(status, failReason, appInfo, refInfo, null)
    }

    @JvmStatic
    fun reportStatusWithParams(status: String, failReason: Int, appInfo: AppInfo?, refInfo: RefInfo?, extraParams: TrackParams?) {
        if (appInfo == null) return
        // useNewPrepareInfo is false, so a matching prepare info on refInfo is reused and keeps
        // its own failReason. The failReason argument is still sent as fail_reason.
        val prepareInfo = InstallPrepareInfo.create(true, null, null, appInfo, refInfo, false, failReason)
        reportPrepareInfo(prepareInfo, status, failReason, appInfo, refInfo, extraParams)
    }

    @JvmStatic
    fun reportDownloadPercent(appInfo: AppInfo?, refInfo: RefInfo?, percent: Int) {
        if (appInfo == null) return
        // An existing track info means a download is under way, so progress goes out as "start"
        // with the percent. Otherwise only a start event is attempted through reportStartIfNeeded.
        val installInfo = InstallTrackInfo.getTrackInfo(appInfo.packageName)
        if (installInfo != null) {
            reportDownloadInstall(installInfo, "start", 0, appInfo, refInfo, TrackParams.newInstance().put("dev_download_percent", percent))
        } else {
            reportStartIfNeeded(appInfo, refInfo)
        }
    }
}
