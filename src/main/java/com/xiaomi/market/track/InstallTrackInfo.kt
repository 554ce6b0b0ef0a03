/*
 * Keeps one install tracking record per package in a companion map and builds the parameter map
 * reported for each install event. A session id comes from createTrackSession, or from
 * DownloadInstallInfo through createTrackInfo, which reuses a cached record only when the session
 * matches. Lookups through getTrackInfo rebuild a missing record from DownloadInstallInfo when one
 * exists. Each buildTrackMap call adds the stored extra params and, for fail statuses with error
 * tracking on, the accumulated error info. It also updates timing fields that later events read,
 * so download_request must precede download_success, and start must precede the speed-data events
 * that report user time. Speed and net figures come from an attached SpeedStats, fed by
 * markSpeedStart, recordSplitBytes and addDownloadedBytes.
 */
package com.xiaomi.market.track

import app.compat2.ConnectivityCompat
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.TaskManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.GsonUtils
import com.xiaomi.market.util.StringUtils
import com.xiaomi.market.util.SystemUpdateLog
import org.json.JSONObject

/**
 * 安装埋点工具类
 */
class InstallTrackInfo(
    installSessionId: String,
    private val packageName: String,
    private val installType: String,
    private val oldVersionCode: Int
) {
    /**
     * Reported as install_session; createTrackInfo compares it with
     * DownloadInstallInfo.installSession to decide whether the cached record can be reused.
     */
    private var installSession: String = installSessionId
    private var speedTracker: SpeedStats? = null
    /**
     * Last status passed to buildTrackMap; the parameter of the same name shadows it there, so it
     * is written through this@InstallTrackInfo.
     */
    private var installStatus: String = "0"
    /**
     * Built with the same session id and package as this record and handed out through
     * getRefragmentTracker.
     */
    private val refragmentTracker = RefragmentTracker(installSessionId, packageName)

    /**
     * The mini card's track params when this session's download came from the mini card, else
     * null.
     */
    var trackParams: Map<String, java.io.Serializable>? = null

    // 下载请求开始时间
    private var downloadStartTime: Long = 0

    /**
     * Also set on download_fail and reset to 0 on download_request, so install_success reports
     * dev_install_time only after a download in this record has finished or failed.
     */
    private var lastEventTime: Long = 0   // 下载结束时间，用于计算安装耗时

    // 开始时间，用于计算 dev_user_time
    private var userStartTime: Long = 0

    /**
     * Copied into every map that buildTrackMap returns; putExtraParam drops null values, and a
     * repeated key overwrites the earlier value.
     */
    private val extraParams = mutableMapOf<String, java.io.Serializable>()
    /**
     * Grows across events and is never cleared in this class, so the error_info of a later failure
     * also carries keys set for earlier ones.
     */
    private val errorInfo = mutableMapOf<String, java.io.Serializable>()

    private fun putErrorInfo(key: String, value: java.io.Serializable?) {
        value?.let { errorInfo[key] = it }
    }

    fun putExtraParam(key: String, value: java.io.Serializable?) {
        value?.let { extraParams[key] = it }
    }

    /**
     * Reports the first sample as dev_net_stat and, when there are two or more samples, the
     * per-key sum as dev_net_stat_sum. Example: samples {a=1, b=2} and {a=3} give a=4 and b=2.
     * Values must be Numbers or the cast throws, and buildTrackMap's catch handles that.
     */
    private fun addNetStatSummary(
        netStatSamples: List<MutableMap<String, Any>>,
        params: MutableMap<String, Any>
    ) {
        if (netStatSamples.isNotEmpty()) {
            val first = JSONObject(netStatSamples[0] as Map<*, *>)
            params["dev_net_stat"] = first.toString()

            // 有多个样本时，按 key 对各样本的值求和
            if (netStatSamples.size > 1) {
                val sumMap = mutableMapOf<String, Any?>()
                sumMap.putAll(netStatSamples[0])
                // Starts at index 1 because sample 0 is already copied into sumMap.
                for (i in 1..netStatSamples.lastIndex) {
                    val statMap = netStatSamples[i]
                    for (mutableEntry in statMap) {
                        val key = mutableEntry.key
                        val previous = sumMap[key]
                        var sum = 0L
                        // A key absent from earlier samples starts from 0, so keys that appear in
                        // only some samples are still summed.
                        if (previous != null) {
                            sum = (previous as Number).toLong()
                        }
                        sum += (mutableEntry.value as Number).toLong()
                        sumMap[key] = sum
                    }
                }
                params["dev_net_stat_sum"] = GsonUtils.toJsonObject(sumMap).toString();
            }
        }
    }

    fun getSpeedTracker() = speedTracker

    fun getInstallSession() = installSession

    fun getRefragmentTracker() = refragmentTracker

    /**
     * 构建安装事件的统计数据Map
     * 包含安装会话信息、包信息、状态等基本统计数据
     * @return 安装统计数据Map
     */
    fun buildTrackMap(
        installStatus: String, supplySpeedData: Boolean = false
    ): MutableMap<String, Any> = mutableMapOf<String, Any>(
        "install_session" to this.installSession,
        "install_type" to this.installType,
        "package_name" to this.packageName,
        "old_version_code" to this.oldVersionCode,
        "install_status" to installStatus
    ).apply {
        // Extra params are added after the five base keys, so an extra param with one of those
        // names replaces the base value.
        putAll(extraParams)

        // prepare_fail 时移除缓存的埋点会话
        if (installStatus == "prepare_fail") {
            // The cached record is dropped unless DownloadInstallInfo reports download disabled by
            // default. With no DownloadInstallInfo, the comparison with true fails and the record
            // is removed.
            if (DownloadInstallInfo.getInfo(packageName)?.isDownloadDisabledByDefault() != true) {
                trackInfos.remove(packageName)
            }
        } else if (installStatus == "download_request") {
            // Resetting lastEventTime here keeps a later install_success from measuring from an
            // older download.
            downloadStartTime = System.currentTimeMillis()
            lastEventTime = 0
        } else if (installStatus == "install_success") {
            // Example: download_success at 10000 and install_success at 25000 give
            // dev_install_time 15000.
            if (lastEventTime > 0) {
                this["dev_install_time"] = System.currentTimeMillis() - lastEventTime
            }
        } else if (installStatus == "download_success") {
            lastEventTime = System.currentTimeMillis()
            // downloadStartTime stays 0 until a download_request event, so no download time is
            // reported without one.
            if (downloadStartTime > 0L)
                this["dev_download_time"] = System.currentTimeMillis() - downloadStartTime
        } else if (installStatus == "download_fail") {
            lastEventTime = System.currentTimeMillis()
        }

        // task_start_time and error_info are added only when DownloadInstallInfo has an entry for
        // the package.
        DownloadInstallInfo.getInfo(packageName)?.let { info ->
            this["task_start_time"] = info.taskStartTime
            // Error info is attached only for these three fail statuses, and only when the
            // trackDownloadFailInfo flag is true.
            if (enableErrorTrack && (installStatus == "downloadrequest_fail" || installStatus == "download_fail" || installStatus == "install_fail")) {
                // download_fail adds progress, byte, task queue and split figures.
                // downloadrequest_fail adds the network type. install_fail sends only what
                // addErrorInfo stored earlier.
                if (installStatus == "download_fail") {
                    errorInfo.apply {
                        put("dev_download_percent", info.getProgress())
                        put("dev_download_size", info.getDownloadedBytes())
                        put("dev_all_task_count", TaskManager.getInstance().taskCount)
                        put("dev_pending_task_count", TaskManager.getInstance().pendingCount)
                        put("dev_split_num", info.getSplitCount())
                        put("spit_order", info.downloadSplitOrder)
                    }
                } else if (installStatus == "downloadrequest_fail") {
                    errorInfo.apply {
                        put("dev_net", ConnectivityCompat.getNetworkType().type)
                    }
                }
                // The whole accumulated map is serialized to a JSON string on each such event.
                this["error_info"] = GsonUtils.toJsonString(errorInfo)
            }
        }

        this@InstallTrackInfo.installStatus = installStatus

        // Speed fields need both the flag and a tracker attached through setSpeedTracker;
        // otherwise this block adds nothing.
        if (supplySpeedData) {
            speedTracker?.let {
                this["dev_avg_speed"] = it.getAverageSpeed()
                this["dev_max_speed"] = it.getMaxSpeed()
                this["dev_actual_time"] = it.getTotalDuration()
                this["dev_actual_size"] = it.getTotalBytes()
                if (downloadStartTime > 0L) {
                    // Example: a request at 1000 and a tracker start time of 1800 give
                    // dev_wait_time 800.
                    this["dev_wait_time"] = it.getStartTime() - downloadStartTime
                    this["dev_download_time"] = System.currentTimeMillis() - downloadStartTime

                    // 下载成功时记录解压次数与耗时
                    if (installStatus == "download_success" && it.getCount() > 0) {
                        this["dev_decompress_count"] = it.getCount()
                        this["dev_decompress_duration"] = it.getLastBytes()
                    }
                }
                // userStartTime is set only by a start event, so dev_user_time and dev_user_speed
                // are absent until one has been tracked.
                if (userStartTime > 0L) {
                    this["dev_user_time"] = System.currentTimeMillis() - userStartTime

                    // 记录开始安装到下载完成期间的平均速度
                    val speedEndTime = it.getStartTime() + it.getTotalDuration()
                    // The byte total (average speed times duration) is spread over the span from
                    // the start event to the tracker's end. The more-than-1000 ms check keeps the
                    // divisor from being zero or tiny. Example: speed 200, duration 5000, tracker
                    // start 3000 and userStartTime 2000 give an end of 8000 and 200*5000/6000.
                    if (speedEndTime > userStartTime + 1000) {
                        this["dev_user_speed"] = it.getAverageSpeed() * it.getTotalDuration() /
                                (speedEndTime - userStartTime)
                    }
                }
                this["dev_net"] = ConnectivityCompat.getNetworkType().type
                // Any exception in this part, such as an empty split list or a non-numeric sample
                // value, goes to TrackUtils.trackException with the map built so far; the event
                // itself still returns.
                try {
                    DownloadInstallInfo.getInfo(packageName)?.let { item ->
                        this["dev_split_num"] = item.getSplitCount()
                        // Reads only the first split, so an empty split list throws and lands in
                        // the catch below.
                        this["dev_downloader_type"] = item.splitInfos[0].getPosition()
                    }
                    // These fields and the net stat summary are added only when the tracker has
                    // speed samples.
                    if (it.getSpeedSamples().isNotEmpty()) {
                        this["dev_fail_count"] = it.getErrorCode()
                        this["dev_success_count"] = it.getIndex()
                        this["dev_all_time"] = it.getElapsedTime()
                        this["dev_down_host"] = (it.getSamples()).toString()
                        this["dev_use_http_v1"] = it.isFinished()
                        addNetStatSummary(it.getSpeedSamples() as List<MutableMap<String, Any>>, this)
                    }
                } catch (e: Exception) {
                    TrackUtils.trackException(e, "netStatError", this as Map<String, java.io.Serializable>)
                }
            }
        }
        // These start times change only after this call's fields are filled, so a start event
        // reports user time against any earlier start, not against itself.
        if (installStatus == "download_request") {
            downloadStartTime = System.currentTimeMillis()
        } else if (installStatus == "start") {
            userStartTime = System.currentTimeMillis()  //开始使用时间
        }
    }

    /**
     * 标记采样开始时间
     */
    fun markSpeedStart() {
        // The sampling start is set only once per tracker; later calls keep the first value, and
        // nothing happens when no tracker is attached.
        speedTracker?.let {
            if (it.getSampleStartTime() == 0L) {
                it.setSampleStartTime(System.currentTimeMillis())
            }
        }
    }

    /**
     * 记录分片字节数
     */
    fun recordSplitBytes(bytes: Long) {
        // Each call adds to the tracker's last-bytes total and increments its count. On
        // download_success, buildTrackMap reports both as the decompress fields.
        speedTracker?.let {
            it.setLastBytes(it.getLastBytes() + bytes)
            it.setCount(it.getCount() + 1)
        }
    }

    fun addDownloadedBytes(bytes: Long) {
        // Adds to the same byte total as recordSplitBytes but leaves the count unchanged.
        speedTracker?.let { it.setLastBytes(it.getLastBytes() + bytes) }
    }

    /**
     * 设置速度统计器
     */
    fun setSpeedTracker(tracker: SpeedStats?) {
        // Passing null removes all speed fields from later maps and makes the three recording
        // methods do nothing.
        this.speedTracker = tracker
    }

    /**
     * Returns this so that createTrackSession can store the result directly.
     */
    fun bindPrepareInfo(info: InstallPrepareInfo?): InstallTrackInfo {
        info?.let {
            if (info.packageName == this.packageName) {
                userStartTime = userStartTime
            }
        }
        return this
    }

    companion object {
        /**
         * Holds at most one record per package name; storing a new record for a package replaces
         * the old one.
         */
        private val trackInfos = mutableMapOf<String, InstallTrackInfo>()

        /**
         * Read from FirebaseConfig on first access and kept afterwards, so later config changes do
         * not apply.
         */
        val enableErrorTrack: Boolean by lazy {
            FirebaseConfig.getPrimitiveValue("trackDownloadFailInfo", false)
        }

        /**
         * A missing record is rebuilt through createTrackInfo, which also caches it. The result is
         * null only when the package has no DownloadInstallInfo.
         */
        private fun findOrRestore(packageName: String): InstallTrackInfo? {
            var trackInfo = trackInfos[packageName]
            if (trackInfo == null) {
                DownloadInstallInfo.getInfo(packageName)?.let {
                    trackInfo = createTrackInfo(it)
                }
            }
            return trackInfo
        }

        // 埋点失败信息，可以预先设置，不丢弃
        @JvmStatic
        fun addErrorInfo(packageName: String, key: String, value: java.io.Serializable?) {
            // Null values and a disabled flag are ignored silently. A package with neither a
            // record nor a DownloadInstallInfo only produces a warning.
            if (enableErrorTrack && value != null) {
                findOrRestore(packageName)?.putErrorInfo(key, value)
                    ?: SystemUpdateLog.warning("InstallTrackInfo", "addErrorInfo failed")
            }
        }

        // 设置 error_msg 参数
        @JvmStatic
        fun setErrorMessage(packageName: String, value: String) {
            // error_msg goes into extraParams, so it is sent with every later event of the record,
            // not only with the failure.
            findOrRestore(packageName)?.putExtraParam("error_msg", value)
                ?: SystemUpdateLog.warning("InstallTrackInfo", "setErrorMessage failed")
        }

        @JvmStatic
        fun removeTrackInfo(packageName: String) {
            // A later lookup may rebuild the record from DownloadInstallInfo through
            // findOrRestore.
            trackInfos.remove(packageName)
        }

        /**
         * 创建InstallTrackInfo，优先使用现有的
         */
        fun getOrCreateTrackInfo(installInstallInfo: DownloadInstallInfo): InstallTrackInfo =
            getTrackInfo(installInstallInfo.packageName) ?: createTrackInfo(installInstallInfo)

        /**
         * 根据DownloadInstallInfo创建InstallTrackInfo
         */
        fun createTrackInfo(installInstallInfo: DownloadInstallInfo): InstallTrackInfo {
            val packageName = installInstallInfo.packageName
            // A cached record is reused only when its session equals the info's session; otherwise
            // a new record replaces it in the map.
            val trackInfo = trackInfos[packageName]
            if (trackInfo != null) {
                if (trackInfo.getInstallSession() == installInstallInfo.installSession) {
                    return trackInfo
                }
            }
            var installSession = installInstallInfo.installSession
            // The session falls back from the info's own value, to install_session in the ref
            // extras, to a freshly created one. The result is written back into the info so later
            // calls match the cache. createTrackSession caches its own record, which is replaced
            // at the end of this method by one with the same session.
            if (StringUtils.isEmpty(installSession)) {
                // 尝试从 extras 中找回 install_session
                installSession =
                    installInstallInfo.refInfo.getExtraParam("install_session")
                if (StringUtils.isEmpty(installSession)) {
                    installSession =
                        createTrackSession(installInstallInfo.packageName, installInstallInfo.refInfo)
                }
                installInstallInfo.installSession = installSession
            }
            val localApp =
                LocalAppManager.getInstance().findLocalApp(packageName, true)
            // session 中 "auto_" 或 "manual_" 起的部分即安装类型
            var sourceIndex = installSession.indexOf("auto_")
            if (sourceIndex < 0) {
                sourceIndex = installSession.indexOf("manual_")
            }
            val newTrackInfo = InstallTrackInfo(
                installSession,
                packageName,
                installType = when {
                    // The index must be above 0, so a session that starts with the type falls
                    // through to the local app check. Example: pkg_123_ab12_auto_update has auto_
                    // at index 13, giving auto_update.
                    sourceIndex > 0 -> installSession.substring(sourceIndex)
                    // With no type in the session, an installed app means manual_update and an
                    // absent one means manual_install; oldVersionCode is then 0.
                    localApp != null -> "manual_update"
                    else -> "manual_install"
                },
                oldVersionCode = localApp?.versionCode ?: 0
            )
            // Non-null only for mini card downloads, which is what getLatestMiniTrackInfo checks.
            newTrackInfo.trackParams = miniCardTrackParams(installInstallInfo.refInfo)
            trackInfos[packageName] = newTrackInfo
            return newTrackInfo
        }

        private fun miniCardTrackParams(refInfo: RefInfo?): Map<String, java.io.Serializable>? =
            refInfo?.takeIf { it.isFromMiniCard() }?.trackParams

        /**
         * The package's current session when its download came from the mini card, else null.
         */
        @JvmStatic
        fun getLatestMiniTrackInfo(packageName: String?): InstallTrackInfo? =
            getTrackInfo(packageName)?.takeIf { it.trackParams != null }

        /**
         * A null package gives null; otherwise the lookup may create and cache a record, as
         * findOrRestore does.
         */
        @JvmStatic
        fun getTrackInfo(
            packageName: String?
        ): InstallTrackInfo? = packageName?.let { findOrRestore(it) }

        /**
         * 创建安装会话Id，格式：packageName_timestamp_randomString_source
         */
        @JvmStatic
        fun createTrackSession(
            packageName: String, refInfo: RefInfo
        ): String {
            var installSession: String
            var oldVersionCode: Int
            var installType: String
            // Prepare info is used only when it belongs to the same package, and it is cleared
            // from refInfo afterwards so it is not applied twice.
            val installPrepareInfo = refInfo.prepareInfo as? InstallPrepareInfo

            // 优先复用 prepare 结果的 info 进行埋点
            if (installPrepareInfo != null && installPrepareInfo.packageName == packageName) {
                installType = installPrepareInfo.installType
                oldVersionCode = installPrepareInfo.oldVersionCode
                installSession = installType  // 复用 type 作为 session 后缀
                refInfo.prepareInfo = null  // 已使用，清空
            } else {
                val localApp = LocalAppManager.getInstance().findLocalApp(
                    packageName,
                    true
                )
                installType = if (localApp != null) "manual_update" else "manual_install"
                oldVersionCode = localApp?.versionCode ?: 0
                installSession = installType  // 复用 type 作为 session 后缀
            }
            // Both track params are added to refInfo each time a session is created.
            refInfo.addTrackParam("dev_serial_version", DeviceInfo.getInternalVersionCode())
            refInfo.addTrackParam("dev_serial_session", TrackHelper.getSessionId())

            // 构建 sessionId: packageName_timestamp_randomString_source
            val timestamp = System.currentTimeMillis()
            val randomString = generateRandomString(4)
            // Example: package com.a with type manual_install gives com.a_123_k3x9_manual_install.
            // createTrackInfo later reads its manual_ part back as the install type.
            val sessionId = "${packageName}_${timestamp}_${randomString}_${installSession}"

            val trackInfo = InstallTrackInfo(
                sessionId,
                packageName,
                installType = installType,
                oldVersionCode = oldVersionCode
            )
            trackInfo.trackParams = miniCardTrackParams(refInfo)
            // The new record replaces any cached record for the package, and the caller gets only
            // the session string.
            trackInfos[packageName] = trackInfo.bindPrepareInfo(installPrepareInfo)

            return sessionId
        }

        /**
         * 生成随机字符串
         */
        private fun generateRandomString(length: Int): String {
            // Four characters from 36 symbols give 36^4 = 1,679,616 combinations, which, together
            // with the millisecond timestamp, separate sessions of the same package.
            val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
            val random = java.util.Random()
            val sb = StringBuffer()
            for (i in 0 until length) {
                sb.append(chars[random.nextInt(chars.length)])
            }
            return sb.toString()
        }
    }
}
