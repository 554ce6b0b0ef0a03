/*
 * Foreground service that updates one installed app named by the "pkgName" extra, at most once per
 * three-hour window. After the throttle check, a background thread confirms the app is installed
 * and asks the update endpoint about it and MIUI_CORE_PKG. It picks the matching AppInfo from the
 * reply and submits an install task. A listener registered with DownloadInstallManager waits for
 * that task's result. Each outcome is written into statParams under fail_reason, reported, and the
 * service stops; onDestroy unregisters the listener.
 */
package com.xiaomi.market.service

import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.text.TextUtils
import com.xiaomi.market.conn.Connection
import com.xiaomi.market.conn.ConnectionBuilder
import com.xiaomi.market.conn.RequestParams
import com.xiaomi.market.data.DataParser
import com.xiaomi.market.data.DownloadInstallManager
import com.xiaomi.market.data.DownloadInstallManager.TaskListener
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.util.AppUtils
import com.xiaomi.market.util.CollectionUtils
import com.xiaomi.market.util.Constants
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.PkgUtils
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.market.util.Statistics
import com.xiaomi.market.util.ThreadUtils2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UpdateAndActiveSingleService : ForegroundService() {

    private var deepLink : String? = null
    private var pkgName : String? = null
    /**
     * Set by startUpdate before fetchAppInfo, because getVersionCode reads it.
     */
    private var installed = false
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours.
     */
    private val checkIntervalMillis = 3 * 60 * 60 * 1000L
    private val TAG = "UpdateAndActiveSingleService"

    /**
     * Kept in a field so onDestroy can remove the same listener from the shared manager.
     */
    private var taskListener : TaskListener? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // statParams lives across start commands, so it is cleared to stop an earlier fail_reason
        // from being reported again.
        statParams.clear()
        readIntent(intent)
        // shouldCheckUpdate also stores the new timestamp when it returns true, so calling it uses
        // up the current window.
        if (!shouldCheckUpdate()) {
            stopSelf()
            return START_NOT_STICKY
        }

        pkgName?.let {
            // startUpdate makes a blocking network request, so it runs off the main thread.
            ThreadUtils2.runInBackground {
                startUpdate(it)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Called when the foreground-service time limit is reached; the service simply stops and no
     * statistics are sent.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        LogUtils.d(TAG, "dataSync foreground service timeout reached")
        stopSelf()
    }

    private fun startUpdate(pkgName: String){
        installed = isInstalled(pkgName)
        if (!installed) {
            statParams[PARAM_KEY_FAIL_REASON] = "not installed"
            reportStatistics(statParams)
            LogUtils.d(TAG, "stop service, pkgName is null")
            stopSelf()
            return
        }
        val appInfo = fetchAppInfo(pkgName)
        if (appInfo == null) {
            statParams[PARAM_KEY_FAIL_REASON] = "appInfo is null"
            reportStatistics(statParams)
            LogUtils.d(TAG, "stop service, appInfo is null")
            stopSelf()
            return
        }
        // appType is overwritten before the AppInfo is submitted for install.
        appInfo.appType = 0
        val refInfo = RefInfo("", 0)
        taskListener = object : TaskListener {
            override fun onTaskStart(packageName: String?) {
                // Only records the stage and does not report it; the success or failure callback
                // later overwrites this value and reports.
                statParams[PARAM_KEY_FAIL_REASON] = "downloadInstallTaskStart"
            }

            override fun onTaskSuccess(packageName: String?) {
                // The listener is registered on the shared manager, so events for other packages
                // are ignored.
                if (packageName != pkgName) return
                statParams[PARAM_KEY_FAIL_REASON] = "downloadInstallTaskSuccess"
                reportStatistics(statParams)
                // The app is opened only when the deepLink extra equals this exact string. The
                // string is then appended as the url query value of a VIEW intent aimed at the
                // updated package.
                if(this@UpdateAndActiveSingleService.deepLink == "com.xiaomi.glgm"){
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setPackage(packageName)
                    intent.data =
                        Uri.parse("funmax://display.home?miref=discover&url=" + this@UpdateAndActiveSingleService.deepLink)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                stopSelf()
            }

            override fun onTaskFail(packageName: String?, errorCode: Int) {
                if (packageName != pkgName) return
                statParams[PARAM_KEY_FAIL_REASON] = "downloadInstallTaskFail$errorCode"
                reportStatistics(statParams)
                stopSelf()
            }
        }.also { DownloadInstallManager.getInstance().addListener(it) }
        DownloadInstallManager.getInstance()
            .submitInstallTask(appInfo, refInfo, false)
    }

    private fun fetchAppInfo(pkgName: String) : AppInfo? {
        // The two lists are parallel: index i of versionCodes belongs to index i of packageNames.
        // For example, pkgName "a.b" at version 12 and MIUI_CORE_PKG at version 5 send
        // "a.b,<core>" and "12,5".
        val versionCodes: MutableList<String> = CollectionUtils.newArrayListOf() as MutableList<String>
        val packageNames: MutableList<String> = CollectionUtils.newArrayListOf() as MutableList<String>
        packageNames.add(pkgName)
        packageNames.add(MIUI_CORE_PKG)
        // installed is already true here, because startUpdate returns earlier otherwise; this
        // avoids the -1 fallback.
        versionCodes.add(getVersionCode(pkgName).toString());
        versionCodes.add(getVersionCode(MIUI_CORE_PKG).toString());
        if (packageNames.isEmpty()) {
            return null
        }
        val connection = ConnectionBuilder.createConnection(Constants.updateInfoV2Url)
            .setUseProxy(true)
            .setValidateCert(true)
            .build()
        val mParams: RequestParams = connection.params
        mParams.putParam("packageName", TextUtils.join(",", packageNames))
        mParams.putParam("versionCode", TextUtils.join(",", versionCodes))
        // The extra level parameter is sent only when silent install is not allowed.
        if (!AppUtils.isSilentInstallAllowed()) {
            mParams.putInt("updateInfoLevel", 1)
        }
        when (val error = connection.requestJson()) {
            Connection.NetworkError.OK ->{
                val json = connection.json
                // A reply without listApp, or with listApp set to JSON null, yields no app and no
                // network error log.
                if (json == null || json.isNull("listApp")) {
                    return null
                }
                return findAppInfo(json, pkgName)
            }
            else -> {
                LogUtils.brief(
                    TAG,
                    "NetworkException for check update, errorCode: " + error.name
                )
                return null
            }
        }
    }

    /**
     * With no stored time the default 0 makes the first call pass. If the last check was at
     * 1,000,000 and now is 11,000,000, the gap of 10,000,000 is under 10,800,000, so the call
     * returns false. The time is saved when the check starts, not when the update succeeds.
     */
    private fun shouldCheckUpdate() : Boolean {
        val lastTime = PrefUtils.getLongWithDefault(
            "pref_last_check_single_update_time",
            0
        )
        val now = System.currentTimeMillis()
        var shouldCheck = false
        if (now - lastTime > checkIntervalMillis) {
            PrefUtils.putLong("pref_last_check_single_update_time", now)
            shouldCheck = true
        }
        return shouldCheck;
    }

    private fun getVersionCode(pkgName : String) : Int {
        if (installed){
            return PkgUtils.getVersionCode(pkgName)
        }
        return -1
    }

    /**
     * A null intent leaves deepLink and pkgName from the previous start command unchanged.
     */
    private fun readIntent(intent: Intent?){
        if (intent != null){
            deepLink = intent.getStringExtra("deepLink")
            pkgName = intent.getStringExtra("pkgName")
        }
    }

    private fun isInstalled (pkgName: String) : Boolean{
        return LocalAppManager.getInstance().hasLocalApp(pkgName, true)
    }

    /**
     * Both arrays must be present. listApp entries come first in allApps, so a package found in
     * both lists resolves to the listApp entry.
     */
    private fun findAppInfo(jsonObj: JSONObject, pkgName: String): AppInfo? {
        // 1. 检查 listApp
        val listApp = jsonObj.optJSONArray("listApp")
        if (listApp == null) {
            LogUtils.w(TAG, "[AppList] JSON : list is null")
            return null
        }
        // 2. 检查 miuiApp
        val miuiApp = jsonObj.optJSONArray("miuiApp")
        if (miuiApp == null) {
            LogUtils.w(TAG, "[MiuiList] JSON : list is null")
            return null
        }

        val appList = parseAppList(listApp)
        val miuiList = parseAppList(miuiApp)
        val allApps = appList + miuiList

        return allApps.find { it.packageName == pkgName }
    }


    /**
     * Null slots, items that throw JSONException and items the parser returns as null are each
     * skipped. One bad entry does not discard the rest of the list.
     */
    private fun parseAppList(appListJson: JSONArray): List<AppInfo> {
        val appList = mutableListOf<AppInfo>()
        for (i in 0 until appListJson.length()) {
            if (appListJson.isNull(i)) continue
            try {
                DataParser.parseAppInfoCore(
                    appListJson.getJSONObject(i),
                    null,
                    null
                )?.let { appList.add(it) }
            } catch (e: JSONException) {
                LogUtils.w(TAG, "[AppList] JSON : error in parsing item # $i", e)
            }
        }
        return appList
    }

    private fun reportStatistics(statParams: Map<String, String>) {
        Statistics.sendDevTrackEvent(statParams)
    }

    /**
     * Keeps keys in insertion order; the live map itself is handed to the statistics call.
     */
    private val statParams: MutableMap<String, String> = LinkedHashMap()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // Unregisters the listener so the shared manager stops calling back into the destroyed
        // service.
        DownloadInstallManager.getInstance().removeListener(taskListener)
        super.onDestroy()
    }

    companion object {
        private const val PARAM_KEY_FAIL_REASON = "fail_reason"
        private const val MIUI_CORE_PKG = "com.miui.core"
    }
}
