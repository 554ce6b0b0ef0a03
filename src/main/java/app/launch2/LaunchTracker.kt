/*
 * Keeps process-wide state about the current launch: whether it was a cold start, when it began,
 * and the last mini card request, which is used to drop repeats. recordEntry sets the start time
 * that getElapsedSinceStart measures from, and beginRequest gates each request.
 */
package app.launch2

import com.xiaomi.market.data.DownloadAuthManager
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.util.AppFlags
import com.xiaomi.market.util.LogUtils
import com.xiaomi.mipicks.platform.BaseApp

/**
 * 拉起时的相关数据
 */
object LaunchTracker {
    /**
     * 这次拉起是否是冷启动
     */
    @JvmStatic
    var coldStart: Int = 0
        private set

    /**
     * 上次请求
     */
    private var lastRequest: MiniCardRequest? = null

    /**
     * 上次请求的时间戳
     */
    private var lastRequestTime: Long = 0

    /**
     * 记录进入的页面样式
     */
    private var lastStyle: String = ""

    private var startTime = 0L

    /**
     * 记录从哪里唤起的该页面
     */
    @JvmStatic
    fun recordEntry(style: String?) {
        if (style != null) {
            lastStyle = style
        }

        // A foreground time under 1200 marks a cold start: local apps start loading, and the start
        // time is moved back by that foreground time so that elapsed time includes it.
        startTime = if (BaseApp.foregroundTime < 1200) {
            coldStart = 1 //冷启动
            LocalAppManager.getInstance().loadLocalAppsAsync()
            System.currentTimeMillis() - BaseApp.foregroundTime
        } else {
            coldStart = 0
            System.currentTimeMillis()
        }

        if (AppFlags.isStaging) {
            LogUtils.debug("OuterEntryHelper", "coldStart:$coldStart ${BaseApp.foregroundTime}")
        }
    }

    /**
     * @return 本次请求是否应该发出还是被抑制了
     */
    @JvmStatic
    fun beginRequest(packageName: String, type: DownloadAuthManager.CardType): Boolean {
        // Within 1000 ms of the last accepted request, the same package and card type is refused;
        // for example, a repeat 400 ms later returns false and leaves the stored time as it was,
        // so the window is not extended.
        if (System.currentTimeMillis() - lastRequestTime < 1000) {
            val lastRequest = lastRequest
            if (lastRequest != null && lastRequest.packageName == packageName && lastRequest.type == type) {
                return false // 防止短时间内重复请求
            }
        }

        // Accepted requests overwrite the style set by recordEntry with the card type name.
        lastStyle = type.name
        lastRequest = MiniCardRequest(packageName, type)
        lastRequestTime = System.currentTimeMillis()
        return true
    }

    @JvmStatic
    fun getElapsedSinceStart(): Long {
        return System.currentTimeMillis() - startTime
    }

    data class MiniCardRequest(val packageName: String, val type: DownloadAuthManager.CardType)
}
