/*
 * Builds and caches the per-request prepare-phase record that DownloadInstallTracker turns into
 * track fields. create either reuses the InstallPrepareInfo already on a RefInfo for the same app,
 * or resolves app details, chooses an install or update type from whether the app is installed
 * locally, and stores the new record on the RefInfo. buildTrackMap then flattens the record for
 * one status and adds the install session when a download record exists for the package.
 */
package com.xiaomi.market.track

import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.model.PrepareInfo
import com.xiaomi.market.model.RefInfo

/**
 * userRequestTime defaults to the moment the record is constructed, so a reused record keeps its
 * first request time.
 */
data class InstallPrepareInfo(
    val packageName: String,
    var installType: String,
    var oldVersionCode: Int = 0,
    var appId: String? = null,
    val userRequestTime: Long = System.currentTimeMillis(),
    val failReason: Int = 0
) : PrepareInfo() {

    /**
     * app_id and install_session are added only when known, because the map holds only non-null
     * values.
     */
    fun buildTrackMap(installStatus: String): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>(
            "install_type" to installType,
            "package_name" to packageName,
            "old_version_code" to oldVersionCode,
            "install_status" to installStatus
        )
        appId?.let { map["app_id"] = it }
        DownloadInstallInfo.getInfo(packageName)?.let {
            map["install_session"] = it.installSession
        }
        return map
    }

    companion object {
        /**
         * Returns the prepare info already on refInfo when it is an InstallPrepareInfo for the
         * same app id and useNewPrepareInfo is false. The id compared is appInfo's, falling back
         * to the appId argument; when neither gives an id, the package name is compared.
         */
        fun create(
            isAuto: Boolean,
            appId: String?,
            pkg: String?,
            appInfo: AppInfo?,
            refInfo: RefInfo?,
            useNewPrepareInfo: Boolean = false,
            failReason: Int = 0
        ): InstallPrepareInfo {
            // 检查是否已处理
            refInfo?.prepareInfo?.let { existing ->
                if (existing is InstallPrepareInfo && !useNewPrepareInfo && 
                    ((appInfo?.appId ?: appId)?.let { existing.appId == it } ?: (existing.packageName == pkg))) {
                    return existing
                }
            }

            // 设置安装类型
            var installType = if (isAuto) "auto_install" else "manual_install"
            var resolvedAppInfo = appInfo
            
            // 尝试获取app信息
            if (resolvedAppInfo == null) {
                // The lookup tries the app id first and then the package name.
                resolvedAppInfo = appId?.let { AppInfo.get(it) }
                    ?: AppInfo.getByPackageName(pkg)
            }
            
            // When neither the argument nor the resolved app gives a package, the fixed
            // "empty_pkg" is stored.
            val resolvedPkg = pkg ?: resolvedAppInfo?.packageName ?: "empty_pkg"
            var localVersionCode = 0

            // 检查是否为更新
            resolvedAppInfo?.let { info ->
                LocalAppManager.getInstance().findLocalApp(info.packageName, true)?.let {
                    // A locally installed copy turns the type into an update and records its
                    // version code as old_version_code; otherwise old_version_code stays 0.
                    installType = if (isAuto) "auto_update" else "manual_update"
                    localVersionCode = it.versionCode
                }
            }
            
            // The appId argument takes precedence over the resolved app's id.
            val resultParams = InstallPrepareInfo(
                resolvedPkg, 
                installType, 
                localVersionCode,
                appId ?: resolvedAppInfo?.appId,
                failReason = failReason
            )
            
            refInfo?.let { ref ->
                if (FirebaseConfig.getAbTestIds() != "0") {
                    ref.addTrackParam("dev_session_eid", FirebaseConfig.getAbTestIds())
                }
                // Storing the record on refInfo lets later create calls reuse it and lets
                // reportPrepareFail find it.
                ref.prepareInfo = resultParams
            }
            
            return resultParams
        }
    }
}
