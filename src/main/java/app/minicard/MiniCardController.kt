/*
 * Holds the state of one mini card screen and decides whether the offered app may be downloaded in
 * the background before the user asks for it. The host first supplies the link and referral info
 * through setUriAndRefInfo, because startPreDownload needs refInfo, and addTrackingParams and
 * removeStartDownloadParam rewrite uri. A MiniCardResponse feeds shouldPreDownload and
 * startPreDownload. The latter stores appInfo and sets preDownloadStarted, which cancelPreDownload
 * reads so that it only removes a task this controller started. updateState moves the state string
 * when a load ends and fixes loadDuration once from startTime.
 */
package app.minicard

import android.net.Uri
import app.bundle.DownloadInstallInfoFactory
import app.compat2.ConnectivityCompat
import com.xiaomi.market.data.DownloadAuthManager
import com.xiaomi.market.data.DownloadInstallManager
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.TaskManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.track.DownloadInstallTracker
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.ui.InstallChecker
import com.xiaomi.market.ui.PermissionUtils
import com.xiaomi.market.util.AutoUpdateSupport
import com.xiaomi.market.util.DeviceUtils2
import com.xiaomi.market.util.LogUtils

class MiniCardController {
    /**
     * Both uri and refInfo are written only through setUriAndRefInfo. After that,
     * addTrackingParams and removeStartDownloadParam replace uri with a rewritten copy.
     */
    var uri: Uri? = null
        private set
    var refInfo: RefInfo? = null
        private set

    var loaded = false
    /**
     * Starts as "loading" and is rewritten by updateState, which compares the current value
     * against "cached" and "refreshError".
     */
    var state = "loading"
    /**
     * The caller sets this when loading begins; while it is 0, updateState never fills
     * loadDuration.
     */
    var startTime = 0L
    var loadDuration = 0L
        private set

    var appInfo:AppInfo? = null
    var autoDownload = false
    // A card that wants the plain loading view in place of the shimmer one sets this.
    var isSimpleLoading = false
    /**
     * Becomes true only after startPreDownload submits a task. From then on shouldPreDownload
     * answers true at once, and cancelPreDownload is allowed to act.
     */
    private var preDownloadStarted = false

    /**
     * Unlike startPreDownload, this check does not read the enablePreDownload flag and does not
     * look at the network, free space or permissions.
     */
    fun shouldPreDownload(response: MiniCardResponse?): Boolean {
        if (response == null){
            return false
        }
        if (preDownloadStarted){
            return true
        }
        val info = response.appInfo
        // A response is excluded when checkDownloadAuth returns true for it, when it has no app
        // info, when isEuropeanCarrier holds, or when the app opens through an intent or url click
        // type.
        if (DownloadAuthManager.getInstance().checkDownloadAuth(null, response.grantCode, response.authResult)) {
            return false
        } else if (info == null) {
            return false
        } else if (AutoUpdateSupport.isEuropeanCarrier()) {
            return false
        } else if ("intent" == info.clickType || "url" == info.clickType) {
            return false
        }
        val app = LocalAppManager.getInstance().getLocalApp(info.packageName)
        // Example: installed versionCode 10 with offered 12 gives canUpgrade true. An app that is
        // not installed gives false, which is why STATUS_NORMAL is handled on its own.
        val canUpgrade = app != null && app.versionCode < info.versionCode
        return when {
            AppInfo.AppStatus.STATUS_NORMAL == info.status -> true
            AppInfo.AppStatus.STATUS_INSTALLED == info.status && canUpgrade -> true
            else -> false
        }
    }

    /**
     * Adds the same two tracking keys to both uri and refInfo, but tags the landing page as detail
     * on the uri and as minicard on refInfo. Uri.Builder appends rather than replaces, so a second
     * call repeats the keys in the uri. A null uri stays null.
     */
    fun addTrackingParams(minicardType: String, source: String?) {
        uri = uri?.run {
            buildUpon().appendQueryParameter("ext_apm_minicardType", minicardType)
                    .appendQueryParameter("ext_apm_source", source)
                    .appendQueryParameter("ext_apm_landingPageType", "detail")
                    .build()
        }
        refInfo?.run {
            addExtraParam("ext_apm_minicardType", minicardType)
                    ?.addExtraParam("ext_apm_source", source)
                    ?.addExtraParam("ext_apm_landingPageType", "minicard")
        }
    }

    fun cancelPreDownload() {
        if (!preDownloadStarted){
            return
        }
        // The task is looked up by the package of appInfo, which startPreDownload stored. Only a
        // task that is still flagged as pre-download gets removed.
        val info = appInfo?.run {
            DownloadInstallInfo.getInfo(packageName)
        }
        if (info == null || !info.isPreDownload()) {
            return
        }
        DownloadInstallManager.getInstance().apply {
            failTaskIfAvailable(appInfo?.packageName)
            removeTaskAndNotify(info)
        }
        LogUtils.debug("MiniCardController" ,"cancel pre download")
    }

    /**
     * The install guide is shown for an app the response offers and the device does not have.
     */
    fun canShowGuide(response: MiniCardResponse?): Boolean {
        val info = response?.appInfo ?: return false
        return LocalAppManager.getInstance().getLocalApp(info.packageName) == null
    }

    /**
     * Screens opened from a card without a link (started inside this app) are started directly.
     */
    fun shouldStartActivityDirectly(): Boolean = uri == null

    fun isDownloadEnabled(): Boolean {
        return DeviceUtils2.isDownloadEnabled()
    }

    fun setUriAndRefInfo(uri: Uri?, refInfo: RefInfo?) {
        this.uri = uri
        this.refInfo = refInfo
    }

    /**
     * Called when a load attempt ends. From "cached", refreshed=true gives "refreshed", and a
     * failure without notFound gives "refreshError". From "loading", a failure gives "error", or
     * "notFound" when notFound is set. Once an earlier call has set loadDuration, a failure leaves
     * state unchanged.
     */
    fun updateState(refreshed: Boolean, notFound: Boolean = false) {
        state = when {
            refreshed -> when (state) {
                "cached", "refreshError" -> "refreshed"
                else -> "success"
            }
            loadDuration > 0 -> state
            notFound -> "notFound"
            state != "cached" -> "error"
            else -> "refreshError"
        }
        // loadDuration is fixed on the first call after startTime is set; for example, startTime
        // 1000 and now 1450 give 450. The check above reads it before this update, so that first
        // call still picks a new state.
        if (loadDuration == 0L && startTime > 0L) {
            loadDuration = System.currentTimeMillis() - startTime
        }
    }

    /**
     * Returns true only when an install task was submitted. It needs refInfo from
     * setUriAndRefInfo; without refInfo or app info it returns false and reports nothing.
     */
    fun startPreDownload(miniCardResponse: MiniCardResponse): Boolean {
        if (FirebaseConfig.getPrimitiveValue("enablePreDownload", false) != true) {
            return false
        }
        if (DownloadAuthManager.getInstance().checkDownloadAuth(null, miniCardResponse.grantCode, miniCardResponse.authResult)) {
            return false
        }
        // appInfo is stored even when no task starts, so cancelPreDownload always looks up the
        // latest offered package.
        appInfo = miniCardResponse.appInfo
        val info = appInfo
        // Each rejected branch records a reason. The intent or url branch leaves "none", and that
        // value is still reported in the finally block.
        var preDownloadMark = "none"
        var result = false
        if (info != null && refInfo != null) {
            try {
                if (AutoUpdateSupport.isEuropeanCarrier()) {
                    preDownloadMark = "cooPhone"
                    result = false
                } else if (!ConnectivityCompat.isUnmeteredNetwork()) {
                    preDownloadMark = "noFreeNet"
                    result = false
                } else if ("intent" == info.clickType || "url" == info.clickType) {
                    result = false
                } else {
                    val local = LocalAppManager.getInstance().getLocalApp(info.packageName)
                    // Being installed at the same or a newer versionCode leaves nothing to
                    // upgrade.
                    if (local != null && local.versionCode >= info.versionCode) {
                        result = false
                        preDownloadMark = "lowVersion"
                    } else {
                        val tracker = DownloadInstallInfo.getInfo(info.packageName)
                        if (tracker != null) {
                            // An existing download entry at the offered version or newer takes
                            // precedence. This return still runs the finally block, so
                            // "downloading" is reported. An older entry is dropped so that a new
                            // one can be created.
                            if (tracker.versionCode >= info.versionCode) {
                                preDownloadMark = "downloading"
                                return false
                            } else {
                                DownloadInstallInfo.removeInfo(tracker.packageName)
                            }
                        }
                        if (info.needShowEgeLimitDialog()) {
                            preDownloadMark = "egeLimit"
                            result = false
                        } else if (info.isSignatureInconsistent) {
                            preDownloadMark = "signatureInconsistent"
                            result = false
                        } else if (info.expansionSize > 0L && !PermissionUtils.hasStoragePermission()) {
                            preDownloadMark = "storagePermission"
                            result = false
                        } else if (!InstallChecker.hasEnoughSpaceForDownload(info)) {
                            preDownloadMark = "noSpace"
                            result = false
                        } else {
                            // The task is flagged as pre-download before it is submitted, which
                            // lets cancelPreDownload tell it apart. preDownloadStarted is set only
                            // after submitInstallTask returns.
                            val installInfo = DownloadInstallInfoFactory.getInstance().createInstallInfo(info, refInfo)
                            installInfo.setPreDownload(true)
                            preDownloadMark = "ok"
                            DownloadInstallTracker.reportPreStart(info.appId, info, refInfo)
                            TaskManager.getInstance().submitInstallTask(installInfo)
                            preDownloadStarted = true
                            LogUtils.debug("MiniCardController", "start pre download")
                            result = true
                        }

                    }
                }

            } finally {
                // Report why the pre-download did not start, also when an exception is thrown
                if ("ok" != preDownloadMark) {
                    TrackUtils.trackDevError("pre_start_error", preDownloadMark, null)
                }
            }

        }
        return result
    }

    fun removeStartDownloadParam() {
        uri?.run {
            // The key is read as a boolean, but removal is a plain text replacement. For example,
            // "?a=1&startDownload=true" becomes "?a=1&", so the separator stays.
            if(getBooleanQueryParameter("startDownload", false)){
                uri = Uri.parse(toString().replace("startDownload=true", ""))
            }
        }
    }
}
