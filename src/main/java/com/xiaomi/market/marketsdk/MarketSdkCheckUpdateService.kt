/*
 * Exposes a bound check-update service to other apps. onBind hands out a stub only when the
 * package named in the intent passes isBindAllowed, and each handleUpdateRequest checks again
 * against the packages of the real calling UID. The request runs buildCheckUpdateBundle on a
 * worker thread through a FutureTask and blocks until it ends. That method looks up the installed
 * app, then either reuses the in-memory pending update list or queries the server at most once per
 * configured interval per package. It answers with a status code, plus version details when a
 * newer version exists.
 */
package com.xiaomi.market.marketsdk

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import app.AppGlobals
import app.ICheckUpdateManager
import com.market.sdk.utils.DeviceUtils
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.exception.NetworkException
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.model.LocalAppInfo
import com.xiaomi.market.model.UpdateAppList
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.util.AppUtils
import com.xiaomi.market.util.CollectionUtils
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.market.util.StringUtils
import com.xiaomi.market.util.SystemUpdateLog
import com.xiaomi.market.util.ThreadUtils2
import com.xiaomi.market.util.UserAgreementUtils
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import app.track.TrackParams

class MarketSdkCheckUpdateService : Service() {

    private inner class UpdateCheckStub : ICheckUpdateManager.ICheckUpdateManagerStub() {
        override fun hasNewVersion(): Boolean {
            return UserAgreementUtils.isAgreed()
        }

        override fun isCheckingUpdate(): Boolean {
            return false
        }

        /**
         * Returns null for missing params, a rejected caller or a missing packageName key, and
         * status 5 for an empty name. get() has no timeout, so the binder thread waits for the
         * whole check. A failure inside the task yields an empty bundle with no status.
         */
        override fun handleUpdateRequest(params: Bundle?): Bundle? {
            if (params == null) return null
            // The bind-time package name comes from the caller's own intent, so each call is
            // checked again by calling UID.
            if (!isCallerAllowed()) return null
            val bundle = Bundle()
            val packageName = params.getString("packageName") ?: return null
            if (StringUtils.isEmpty(packageName)) {
                bundle.putInt("status", 5)
                return bundle
            }
            val futureTask = FutureTask<Bundle>(UpdateCheckCallable(packageName))
            ThreadUtils2.execute(futureTask)
            return try {
                futureTask.get()
            } catch (e: ExecutionException) {
                e.printStackTrace()
                bundle
            } catch (e: InterruptedException) {
                e.printStackTrace()
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt()
                bundle
            }
        }
    }

    private inner class UpdateCheckCallable(private val packageName: String) : Callable<Bundle> {

        @Throws(NetworkException::class)
        override fun call(): Bundle = buildCheckUpdateBundle(packageName)
    }

    @Throws(NetworkException::class)
    private fun buildCheckUpdateBundle(packageName: String): Bundle {
        val lastBundle: Bundle = Bundle()
        // 结果状态：0 有更新，1 无更新，3 不支持，4 无 Application，5 本地未安装
        var status = 1
        val application = AppGlobals.getApplication()

        var checkUpdateInfo: AppInfo? = null
        val currentAppInfo: LocalAppInfo? = LocalAppManager.getInstance().findLocalApp(packageName, true)
        // The checks run in this order, so an app that is not installed gets 5 even on an
        // unsupported device. Status stays 1 unless a newer version is found.
        if (currentAppInfo == null) {
            status = 5
        } else if (application == null) {
            status = 4
        } else if (!DeviceUtils.isSupported(application)) {
            status = 3
        } else {
            // 内存中没有待更新列表时，超过请求间隔才请求更新接口
            if (UpdateAppList.getInstance().isEmpty) {
                SystemUpdateLog.debug(TAG, "Pending update list is empty")
                val prefKey: String = getPrefKey(packageName)
                val prefFile: PrefUtils.PrefFile = PrefUtils.PrefFile.APP_UPDATE
                val lastUpdateTime: Long = PrefUtils.getLong2(prefKey, prefFile)
                // The value is read through Number so the config may hold an Int or a Long, and it
                // counts minutes.
                val checkInterval: Long = (FirebaseConfig.getPrimitiveValue("marketSdkRequestApiInterval", 60L) as Number).toLong()
                // With the default of 60, a request runs only if the last one for this package was
                // over 3,600,000 ms ago. Otherwise checkUpdateInfo stays null and the status is 1.
                // The time is stored even when no update comes back.
                if (System.currentTimeMillis() - lastUpdateTime > TimeUnit.MINUTES.toMillis(checkInterval)) {
                    checkUpdateInfo = LocalAppManager.getInstance()
                        .queryUpdates(CollectionUtils.newArrayListOf(currentAppInfo) as ArrayList<LocalAppInfo>, true)
                        .let { updateList ->
                            if (!CollectionUtils.isCollectionEmpty(updateList)) updateList[0] else null
                        }
                    SystemUpdateLog.debug(TAG, "Requesting update API, pending update version: ${checkUpdateInfo?.versionCode}")
                    PrefUtils.putLong(getPrefKey(packageName), System.currentTimeMillis(), prefFile)
                }
            } else {
                checkUpdateInfo = LocalAppManager.getInstance().getUpdateAppInfo(packageName)
                SystemUpdateLog.debug(TAG, "Pending update list is not empty, locally fetched pending update version: ${checkUpdateInfo?.versionCode}")
            }
            // An installed version of 100 against a found 101 gives status 0, while an equal or
            // lower version keeps status 1.
            if (checkUpdateInfo != null && currentAppInfo.versionCode < checkUpdateInfo.versionCode) {
                lastBundle.putString("changeLog", checkUpdateInfo.changeLog)
                lastBundle.putInt("versionCode", checkUpdateInfo.versionCode)
                lastBundle.putString("versionName", checkUpdateInfo.versionName)
                lastBundle.putInt("apkSize", checkUpdateInfo.size)
                status = 0
            }
        }
        lastBundle.putInt("status", status)
        SystemUpdateLog.debug(TAG, "Check Update result status: $status")
        // Tracking is off unless this config flag is set.
        if (FirebaseConfig.getPrimitiveValue("enableTrackMarketSdkCheckUpdate", false) as
            Boolean) {
            TrackUtils.track(
                "market_sdk_check_update",
                TrackParams.newInstance()
                    .put("package_name", packageName)
                    .put("old_version_code", currentAppInfo?.versionCode)
                    .put("version_code", checkUpdateInfo?.versionCode)
                    .put("status", status)
            )
        }
        return lastBundle
    }

    private fun getPrefKey(packageName: String): String = PREF_KEY_PREFIX + packageName

    private fun isCallerAllowed(): Boolean {
        val callingUid = Binder.getCallingUid()
        // A call from this process itself comes from no other app.
        if (callingUid == Process.myUid()) return true
        // Several packages can share one UID, and the caller passes if any of them does. A UID
        // with no packages fails.
        val callerPackages = packageManager.getPackagesForUid(callingUid) ?: return false
        return callerPackages.any { isBindAllowed(it) }
    }

    /**
     * Returns null, refusing the bind, when the packageName extra is missing, blank or not
     * allowed. Each accepted bind gets a new stub.
     */
    override fun onBind(intent: Intent): IBinder? = intent.getStringExtra("packageName")
        ?.takeIf { it.isNotBlank() }
        ?.takeIf { isBindAllowed(it) }
        ?.let {
            UpdateCheckStub()
        }

    /**
     * A package passes when the global bind flag is on, when it is a system app, or when it
     * matches an entry of the comma-separated config whitelist after trimming. The whitelist is
     * read and split on every call.
     */
    private fun isBindAllowed(packageName: String): Boolean = packageName
        .let { packageName ->
            val whitelistString = FirebaseConfig.getPrimitiveValue("marketSdkWhitelist", "") as CharSequence
            val whitelistPackages = whitelistString.split(",")
            val isWhitelisted = whitelistPackages.any { it.trim() == packageName }
            SystemUpdateLog.debug(TAG, "marketSdkWhitelist: $whitelistPackages")
            AppUtils.enableBindCheckUpdateService
                || LocalAppManager.getInstance().isSystemApp(packageName)
                || isWhitelisted
        }

    /**
     * The platform calls this when the foreground-service time limit runs out, and the service
     * then stops itself.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        SystemUpdateLog.debug(TAG, "dataSync foreground service timeout reached")
        stopSelf()
    }

    companion object {
        /**
         * Followed by a package name, this forms the key for that package's last request time in
         * the APP_UPDATE pref file.
         */
        private const val PREF_KEY_PREFIX: String = "market_sdk_check_update_time_prefix_"

        private const val TAG: String = "MarketSdkCheckUpdateService"
    }
}
