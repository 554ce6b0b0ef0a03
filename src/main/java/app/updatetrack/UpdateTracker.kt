/*
 * Builds a parameter map for each step of the auto-update flow and hands it to UpdateTrackReasons
 * under a fixed event name. The steps covered are condition checks, job scheduling and execution,
 * update requests and results, and ignored downloads. Several events attach an app list: for each
 * package pending in UpdateAppList, it pairs the installed version from LocalAppManager with the
 * pending server version, packed by buildAppJson. Some events go through trackUpdate and others
 * through trackUpdateIf with false. The object keeps no state, and every list is read from the
 * singletons at call time.
 */
package app.updatetrack

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.UpdateAppList
import com.xiaomi.market.track.UpdateTrackReasons
import com.xiaomi.market.util.DateUtils2
import com.xiaomi.market.util.GsonUtils
import com.xiaomi.market.util.AutoUpdateSupport

/**
 * 自动升级流程中，追踪自动升级各个步骤是否成功
 */
object UpdateTracker {
    /**
     * 创建自动升级的app条目
     */
    fun buildAppJson(
        pkgName: String?,
        oldVersion: Int?,
        newVersion: Int?
    ): JsonObject {
        // Keys are p, o and n, and a null argument leaves its key out rather than writing a JSON
        // null; for example buildAppJson("a.b", 3, null) gives {"p":"a.b","o":3}.
        return JsonObject().apply {
            pkgName?.let { addProperty("p", it) }
            oldVersion?.let { addProperty("o", it) }
            newVersion?.let { addProperty("n", it) }
        }
    }

    /**
     * 单个app升级检查失败
     */
    fun trackCheckAppFail(
        pkgName: String,
        reason: String
    ) {
        val params = HashMap<String, Any?>()
        // 失败原因
        params["fail_reason"] = reason
        // 包名
        params["package_name"] = pkgName
        // new_version comes from AppInfo and old_version from the installed copy, and either key
        // is simply absent when its lookup returns null.
        AppInfo.getByPackageName(pkgName)?.let { params["new_version"] = it.versionCode }
        LocalAppManager.getInstance().findLocalApp(pkgName, true)?.let { params["old_version"] = it.versionCode }
        UpdateTrackReasons.trackUpdate("checkAppConditionFail", params)
    }

    /**
     * 通用条件检查通过
     */
    fun trackCommonCheckSuccess() {
        val params = HashMap<String, Any?>()
        params["install_ref"] = "localAutoUpdateAll"

        val updatePkgs = UpdateAppList.getInstance().getUpdatePkgList()
        // app_list is added only when updates are pending, so an empty list leaves the key out
        // entirely.
        if (updatePkgs.isNotEmpty()) {
            val appList = JsonArray()
            updatePkgs.forEach { pkg ->
                val pendingUpdateInfo = UpdateAppList.getInstance().getPendingUpdateInfo(pkg)
                // A package that is not installed gives null here, and buildAppJson then drops its
                // "o" key.
                val oldVersion =
                    LocalAppManager.getInstance().findLocalApp(pkg, false)?.let {
                        it.versionCode
                    }
                val newVersion = pendingUpdateInfo?.serverVersion
                appList.add(buildAppJson(pkg, oldVersion, newVersion))
            }
            // Here the list is stored as a JSON string, while trackUpdateRequest and
            // trackUpdateSuccess store the JsonArray object itself.
            params["app_list"] = GsonUtils.toJsonString(appList)
        }

        UpdateTrackReasons.trackUpdateIf("checkCommonConditionSuccess", params, false)
    }

    /**
     * 下载被忽略
     */
    fun trackDownloadIgnore(
        pkgName: String,
        extra: Map<String, Any?>
    ) {
        // The LinkedHashMap keeps package_name first, then the extra entries in their own order.
        // Because putAll runs after it, an extra entry named package_name replaces the argument.
        val params = LinkedHashMap<String, Any?>()
        params["package_name"] = pkgName
        params.putAll(extra)
        UpdateTrackReasons.trackUpdateIf("downloadIgnore", params, false)
    }

    /**
     * 调度一个任务
     */
    fun trackScheduleJob(
        jobType: String,
        jobId: Int,
        isAutoUpdate: Boolean,
        targetTime: Long
    ) {
        val params = HashMap<String, Any?>()
        params["job_type"] = jobType
        params["job_id"] = jobId
        params["is_auto_update"] = isAutoUpdate
        params["target_time"] = targetTime
        // The hour is derived from the same targetTime, so both fields describe one moment.
        params["hours_in_day_gmt_8"] = DateUtils2.hoursInDayGMT8(targetTime)
        UpdateTrackReasons.trackUpdate("scheduleJob", params)
    }

    /**
     * 任务被执行
     */
    fun trackJobExec(
        jobType: String,
        jobId: Int,
        isAutoUpdate: Boolean,
        execTime: Long
    ) {
        val params = HashMap<String, Any?>()
        params["job_type"] = jobType
        params["job_id"] = jobId
        params["is_auto_update"] = isAutoUpdate
        params["exec_time"] = execTime
        // As in trackScheduleJob, but keyed by the execution time instead of the target time.
        params["hours_in_day_gmt_8"] = DateUtils2.hoursInDayGMT8(execTime)
        UpdateTrackReasons.trackUpdate("jobExec", params)
    }

    /**
     * 过期任务
     */
    fun trackExpiredJob(
        jobType: String,
        jobId: Int,
        isAutoUpdate: Boolean
    ) {
        // Unlike the scheduled and executed job events, this one carries no time fields.
        val params = HashMap<String, Any?>()
        params["job_type"] = jobType
        params["job_id"] = jobId
        params["is_auto_update"] = isAutoUpdate
        UpdateTrackReasons.trackUpdate("expiredJob", params)
    }

    /**
     * Work被执行
     */
    fun trackWorkExec(jobType: String?, execTime: Long) {
        val params = HashMap<String, Any?>()
        // jobType may be null and is stored as is, and is_auto_update is always true for this
        // event.
        params["job_type"] = jobType
        params["is_auto_update"] = true
        params["exec_time"] = execTime
        params["hours_in_day_gmt_8"] = DateUtils2.hoursInDayGMT8(execTime)
        UpdateTrackReasons.trackUpdate("workExec", params)
    }

    /**
     * 检查更新请求
     */
    fun trackUpdateRequest(
        updateSource: String?,
        isAutoUpdate: Boolean
    ) {
        val params = HashMap<String, Any?>()
        params["update_source"] = updateSource
        params["is_auto_update"] = isAutoUpdate

        // Entries carry only the installed version (n is omitted), and packages that are not found
        // locally are skipped.
        val pkgList = AutoUpdateSupport.getUpdatableApps() as List<String>
        val appList = JsonArray()
        pkgList.forEach { pkg ->
            LocalAppManager.getInstance().findLocalApp(pkg, true)?.let {
                appList.add(buildAppJson(pkg, it.versionCode, null))
            }
        }
        // The list is attached even when it is empty, unlike the success and condition events,
        // which omit it.
        params["app_list"] = appList
        UpdateTrackReasons.trackUpdateIf("checkUpdateRequest", params, false)
    }

    /**
     * 开始检查更新流程
     */
    fun trackUpdateStart(updateSource: String?, isAutoUpdate: Boolean) {
        val params = HashMap<String, Any?>()
        params["update_source"] = updateSource
        params["is_auto_update"] = isAutoUpdate
        UpdateTrackReasons.trackUpdate("checkUpdateStart", params)
    }

    /**
     * 检查更新成功
     */
    fun trackUpdateSuccess(updateSource: String, isAutoUpdate: Boolean, checkSuccess: Boolean) {
        val params = HashMap<String, Any?>()
        params["update_source"] = updateSource
        params["is_auto_update"] = isAutoUpdate
        params["check_success"] = checkSuccess

        val pkgList = UpdateAppList.getInstance().getUpdatePkgList()
        // The same pending-list walk as in trackCommonCheckSuccess, but app_list here holds the
        // JsonArray rather than a string.
        if (pkgList.size > 0) {
            val appList = JsonArray()
            pkgList.forEach { pkg ->
                val pendingUpdateInfo = UpdateAppList.getInstance().getPendingUpdateInfo(pkg)
                val oldVersion =
                    LocalAppManager.getInstance().findLocalApp(pkg, false)?.let {
                        it.versionCode
                    }
                val newVersion = pendingUpdateInfo?.serverVersion
                appList.add(buildAppJson(pkg, oldVersion, newVersion))
            }
            params["app_list"] = appList
        }
        UpdateTrackReasons.trackUpdateIf("checkUpdateSuccess", params, false)
    }

    /**
     * 常规条件检查不通过
     */
    fun trackNormalConditionFail(reason: String?) {
        // The LinkedHashMap keeps fail_reason ahead of app_list in iteration order.
        val params = LinkedHashMap<String, Any?>()
        params["fail_reason"] = reason

        val pkgList = UpdateAppList.getInstance().getUpdatePkgList()
        if (pkgList.isNotEmpty()) {
            val appList = JsonArray()
            pkgList.forEach { pkg ->
                val pendingUpdateInfo = UpdateAppList.getInstance().getPendingUpdateInfo(pkg)
                val oldVersion =
                    LocalAppManager.getInstance().findLocalApp(pkg, false)?.let {
                        it.versionCode
                    }
                val newVersion = pendingUpdateInfo?.serverVersion
                appList.add(buildAppJson(pkg, oldVersion, newVersion))
            }
            // Serialized to a string, as in trackCommonCheckSuccess.
            params["app_list"] = GsonUtils.toJsonString(appList)
        }
        // This event goes through trackUpdate, not trackUpdateIf, unlike the other
        // condition-result events.
        UpdateTrackReasons.trackUpdate("checkNormalConditionFail", params)
    }

    /**
     * 常规条件检查
     */
    fun trackNormalCondition(updateSource: String, reason: String?) {
        val params = HashMap<String, Any?>()
        params["update_source"] = updateSource
        // The reason argument is filed under download_condition_source, not fail_reason as in the
        // other condition events.
        params["download_condition_source"] = reason
        params["limit_track"] = true

        val updatePkgs = UpdateAppList.getInstance().getUpdatePkgList()
        if (updatePkgs.size > 0) {
            val appList = JsonArray()
            updatePkgs.forEach { pkg ->
                val pendingUpdateInfo = UpdateAppList.getInstance().getPendingUpdateInfo(pkg)
                val oldVersion =
                    LocalAppManager.getInstance().findLocalApp(pkg, false)?.let {
                        it.versionCode
                    }
                val newVersion = pendingUpdateInfo?.serverVersion
                appList.add(buildAppJson(pkg, oldVersion, newVersion))
            }
            params["app_list"] = appList
        }
        // The map reaches trackUpdate with limit_track set to false, which overwrites the true
        // written above.
        params["limit_track"] = false
        UpdateTrackReasons.trackUpdate("checkNormalCondition", params)
    }
}
