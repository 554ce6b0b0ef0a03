/*
 * Keeps the operator distributors value from the config/pickDistributor request in memory and in
 * preferences. It refreshes that value at most once a day unless a refresh is forced. A system
 * info change or the daily timer forces a request. A successful reply stores its time and
 * schedules the next run, and the fetching flag keeps one request in flight at a time.
 */
package com.xiaomi.mipicks.common.cloud

import com.xiaomi.mipicks.common.receiver.BaseSystemInfoMonitor
import com.xiaomi.mipicks.platform.net.NetManagerImpl
import com.xiaomi.mipicks.platform.util.ThreadUtils
import pref.getLong
import pref.putLong
import pref.putMap
import state.Flag
import app.manager.Cancelable
import java.util.concurrent.ConcurrentHashMap

object ModuleCloudConfig {

    private val lastUpdateTimeKey = "last_update_module_cloud_config_time"

    private var lastUpdateTime = -1L
    private var scheduledTask: Cancelable? = null
    @Volatile
    private var fetching = false
    private var cachedParams = ConcurrentHashMap<String, String>()

    init {
        // Each system info change forces a refresh, bypassing the one-day check.
        BaseSystemInfoMonitor.addListener {
            onSystemInfoChanged(it)
        }
    }

    private fun onSystemInfoChanged(clientInfo: String) {
        requestUpdate(Flag(true))
    }

    private fun finishUpdate(statusOK: Boolean = false) {
        // Only a successful reply stamps the time and restarts the daily timer; a failure just
        // clears fetching so a later call can retry.
        if (statusOK) {
            val currTime = System.currentTimeMillis()
            lastUpdateTime = currTime
            // 更新本地记录的时间戳
            putLong(lastUpdateTimeKey, currTime)
            // 发起新的轮询
            scheduleNextUpdate()
        }

        fetching = false
    }

    private fun putOperatorInMemory(configBean: OperatorBean) {
        cachedParams["Operator"] = configBean.distributors
    }

    private fun saveOperatorToPrefs(configBean: OperatorBean) {
        val map = mutableMapOf<String, Any>(
            "Operator" to configBean.distributors
        )

        putMap(map)
    }

    private fun markFetching() {
        fetching = true
    }

    private fun fetchCloudConfig(result: ((Int) -> Unit)?) {
        if (fetching) return

        markFetching()

        NetManagerImpl.request(
            "config/pickDistributor",
            { configBean: OperatorBean ->
                finishUpdate(true)
                // Stored after finishUpdate, so the timestamp and timer are already set when the
                // new value is kept.
                putOperatorInMemory(configBean)
                saveOperatorToPrefs(configBean)
                result?.invoke(0)
            },
            { code, _ ->
                finishUpdate()
                result?.invoke(code)
            })
    }

    /**
     * Flag(true) forces a request; otherwise one runs only when the stored timestamp is more than
     * 86,400,000 ms (24 hours) old.
     */
    @JvmStatic
    fun requestUpdate(updateParams: Flag = Flag(), result: ((Int) -> Unit)? = null) {
        // 缓存有效期为一天
        if (!updateParams.value && !isCacheExpired(86400000L)) return

        fetchCloudConfig(result)
    }

    private fun scheduleNextUpdate() {
        // Cancels any pending run so only one daily timer is active.
        scheduledTask?.cancel()
        scheduledTask = ThreadUtils.scheduleDelayed(
            { runScheduledUpdate() }, 86400000L
        )
    }

    private fun runScheduledUpdate() {
        requestUpdate(Flag(true))
    }

    fun isCacheExpired(expiredInterval: Long): Boolean {
        val lastUpdateTime = getLong(lastUpdateTimeKey, 0L)
        // Reads the stored timestamp, not the in-memory one; a missing value of 0 makes the first
        // check expire.
        return System.currentTimeMillis() - lastUpdateTime > expiredInterval
    }
}
