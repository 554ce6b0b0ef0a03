/*
 * Fetches an app's bundle download info from the server and reports the result to an
 * InstallListener. fetchBundleInfo picks the URL with resolveHost, fills RequestParams with
 * buildParams, and sends a signed async request that skips auth. On NetworkError.OK, parseResponse
 * reads the JSON and parseBundle validates it, ending in onBundleInfoReceived or
 * onInstallStateChanged with a FailInfo. Any other network result goes to notifyNetworkError, so
 * each callback path makes one listener call.
 */
package app.bundle

import app.compat2.ConnectivityCompat
import app.download.DownloadLog
import app.image.ImageUtils
import com.xiaomi.market.conn.Connection
import com.xiaomi.market.conn.ConnectionBuilder
import com.xiaomi.market.conn.RequestParams
import com.xiaomi.market.data.AppUsageManager
import com.xiaomi.market.data.DataParser
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.ProgressManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.model.ResultCallback
import com.xiaomi.market.retrofit.response.bean.isServerRejected
import com.xiaomi.market.track.UpdateTrackReasons
import com.xiaomi.market.util.ChannelUtils
import com.xiaomi.market.util.Constants
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.UriUtils
import config.DebugConfig
import org.json.JSONObject
import java.io.File
import java.util.HashMap

object AppBundleLoader {

    /**
     * Returns true only when the app is not from a third-party market, has appType 0 and is not
     * installed locally. For example, an uninstalled appType 0 app returns true. The same app
     * already installed returns false and also sends its local versionCode and versionName, plus
     * its last-use time when known.
     */
    private fun buildParams(
        installInfo: DownloadInstallInfo,
        appInfo: AppInfo,
        params: RequestParams,
        refInfo: RefInfo
    ): Boolean {
        var firstInstall = true
        if (appInfo.isFromThirdPartMarket()) {
            params.putParam("extInfo", appInfo.thirdpartDownloadInfo)
            firstInstall = false
        }
        if (appInfo.appType != 0) {
            params.putInt("targetVersionCode", appInfo.versionCode)
            firstInstall = false
        }
        val localAppInfo = LocalAppManager.getInstance().findLocalApp(appInfo.packageName, true)
        if (localAppInfo != null) {
            firstInstall = false
            params.putParam("versionCode", localAppInfo.versionCode.toString())
            params.putParam("versionName", localAppInfo.versionName)
            val usageInfo = AppUsageManager.getUsage(appInfo.packageName)
            if (usageInfo != null) {
                params.putParam("lastUseTime", usageInfo.lastUsedTime)
            }
            // The old APK hash is sent only for appIds without the "sys-" prefix whose local
            // sourceDir is non-empty.
            if (!installInfo.appId.startsWith("sys-") &&
                !localAppInfo.sourceDir.isNullOrEmpty()) {
                params.putParam("oldApkHash", localAppInfo.sourceMD5)
            }
            if (appInfo.needUploadChannelWhenUpdate()) {
                params.putParam("channelId", ChannelUtils.readChannel(File(localAppInfo.sourceDir)))
            }
        }
        params.putParam("ref", refInfo.getRef())
        params.putParam("refPosition", refInfo.refPosition.toString() + "")
        val extraParams = refInfo.getExtraParams()
        params.putAll(extraParams)
        if (installInfo.apiRetryCount > 0) {
            params.putInt("retry", installInfo.apiRetryCount)
        }
        params.putParam("appPackageName", appInfo.packageName)
        params.putInt("appVersionCode", appInfo.versionCode)
        params.putParam("appVersionName", appInfo.versionName)
        if (refInfo.isFromMiniCard()) {
            params.addDeviceIds()
        }
        params.updateMarketVersion()
        return firstInstall
    }

    /**
     * A null parse result and one that fails isValid after init() both become the parse-error
     * FailInfo. The server-rejection check runs only when installInfo enables it; otherwise a
     * rejected bundle is still passed on, together with the raw JSON.
     */
    private fun parseBundle(
        installInfo: DownloadInstallInfo,
        params: RequestParams,
        json: JSONObject,
        listener: InstallListener
    ) {
        var info = DataParser.parseBundleInfo(json)
        info?.init()
        if (info == null || !info.isValid()) {
            DownloadLog.logInfo("AppBundleImpl", "invalid download json=" + json + " for " + installInfo.packageName)
            listener.onInstallStateChanged(
                installInfo,
                FailInfo(2, 35, "error parsing json")
            )
            return
        }
        if (installInfo.isServerRejectEnabled) {
            if (info.isServerRejected()) {
                listener.onInstallStateChanged(
                    installInfo,
                    FailInfo(8, 34, "server rejected")
                )
                return
            }
        }
        listener.onBundleInfoReceived(installInfo, info, json)
    }

    /**
     * The third-party URL is checked first, so it wins even for system apps; otherwise the system
     * URL or the regular download URL is joined with the appId.
     */
    private fun resolveHost(installInfo: DownloadInstallInfo, appInfo: AppInfo): String {
        var url: String
        if (appInfo.isFromThirdPartMarket()) {
            url = Constants.thirdpartDownloadInfoUrl
        } else if (appInfo.isSystem) {
            // substring(4) drops the first four characters, as long as the "sys-" prefix; an appId
            // shorter than four characters throws.
            url = UriUtils.joinPath(
                Constants.systemAppDownloadUrl,
                installInfo.appId.substring(4)
            )
        } else {
            url = UriUtils.joinPath(Constants.downloadUrl, installInfo.appId)
        }
        // For this one package, on devices passing isIndiaWithMiuiHome, the installed home app's
        // versionCode is appended as home_v. Nothing is appended if that app is not found.
        if ("com.xiaomi.mipicks" == installInfo.packageName &&
            DeviceInfo.isIndiaWithMiuiHome()) {
            val homeApp = LocalAppManager.getInstance().findLocalApp("com.miui.home", true)
            if (homeApp != null) {
                url = UriUtils.appendQueryParam(
                    url,
                    "home_v",
                    homeApp.versionCode.toString()
                )
            }
        }
        // When DebugConfig is enabled, every occurrence of the host string in the URL is replaced
        // with a placeholder host.
        if (DebugConfig.enabled) {
            val host = UriUtils.getHost(url)
            return url.replace(host, "unknown.host.for.debug")
        }
        return url
    }

    /**
     * A body that fails to parse is only logged. An empty JSONObject then goes through
     * parseBundle, whose validity check reports the failure.
     */
    private fun parseResponse(
        installInfo: DownloadInstallInfo,
        params: RequestParams,
        response: Connection.Response,
        listener: InstallListener
    ) {
        var json: JSONObject = JSONObject()
        try {
            json = response.parseJson()
        } catch (e: Exception) {
            DownloadLog.logInfo("AppBundleImpl", "parse JSON error = " + e.message + " for " + response.body)
        }
        parseBundle(installInfo, params, json, listener)
    }

    /**
     * Records the installed and incoming versionCode under the getDownloadInfo update reason; it
     * is called only for packages already installed.
     */
    private fun trackVersions(appId: String, oldVersionCode: Int, newVersionCode: Int) {
        val track = HashMap<String, Any>()
        track.put("package_name", appId)
        track.put("old_version", oldVersionCode)
        track.put("new_version", newVersionCode)
        UpdateTrackReasons.trackUpdate("getDownloadInfo", track)
    }

    /**
     * AppInfo.get(appId) and installInfo.refInfo must both be non-null, or the !! throws before
     * any request is sent. The listener is called later, from the connection's async callback.
     */
    fun fetchBundleInfo(installInfo: DownloadInstallInfo, listener: InstallListener) {
        val appId = installInfo.appId
        val appInfo = AppInfo.get(appId)!!
        val url = resolveHost(installInfo, appInfo)
        val params = RequestParams()
        val refInfo = installInfo.refInfo!!
        val firstInstall = buildParams(installInfo, appInfo, params, refInfo)
        installInfo.setSplitState(-8)
        ProgressManager.getInstance().postProgressUpdate(installInfo.packageName, 1)
        ImageUtils.preloadIcon(AppInfo.get(installInfo.appId))
        val localApp = LocalAppManager.getInstance().getLocalApp(installInfo.packageName)
        if (localApp != null) {
            trackVersions(installInfo.packageName, localApp.versionCode, installInfo.versionCode)
        }
        val builder = ConnectionBuilder.createConnection(url)
        val connection = builder.setSkipAuth(true).buildSigned()
        connection.setParams(params)
        // Only NetworkError.OK counts as success; every other error value is reported as a
        // failure.
        connection.requestAsync(ResultCallback<Connection.Response> { response ->
            if (response.error === Connection.NetworkError.OK) {
                parseResponse(installInfo, params, response, listener)
            } else {
                notifyNetworkError(firstInstall, url, installInfo, params, response, listener)
            }
        })
    }

    /**
     * Uses the network error's name as the message and attaches the current network accessibility.
     */
    private fun notifyNetworkError(
        firstInstall: Boolean, url: String, installInfo: DownloadInstallInfo,
        params: RequestParams, response: Connection.Response, listener: InstallListener
    ) {
        listener.onInstallStateChanged(
            installInfo, FailInfo(
                2,
                28,
                response.error.toString(),
                ConnectivityCompat.getNetworkAccessibility()
            )
        )
    }
}
