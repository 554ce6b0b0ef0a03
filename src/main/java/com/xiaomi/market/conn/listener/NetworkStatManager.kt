/*
 * Thin front over HttpEventListener's shared stats and listener set. It also holds the
 * remote-config switch for network tracking and a one-time registration of the MiniCard download
 * listener.
 */
package com.xiaomi.market.conn.listener

import com.xiaomi.market.model.FirebaseConfig

object NetworkStatManager {
    /**
     * 工具方法，用于获取 callId 对应的 stats 数据
     */
    @JvmStatic
    fun getStats(callId: Int): Map<String, Long>? {
        return HttpEventListener.getStats(callId)
    }

    @JvmStatic
    fun addListener(responseListener: ResponseListener) {
        HttpEventListener.addListener(responseListener)
    }

    @JvmStatic
    fun removeListener(responseListener: ResponseListener?) {
        HttpEventListener.removeListener(responseListener)
    }

    /**
     * 是否开启性能统计
     * devTrackNetwork: 无条件开启
     * enableMiniCardNetStat: 仅限 MiniCard 开启
     */
    fun isTrackingEnabled(isMiniCard: Boolean): Boolean {
        // Remote config devTrackNetwork, false by default, turns tracking on for every call;
        // enableMiniCardNetStat, true by default, turns it on only for MiniCard calls.
        if (FirebaseConfig.getPrimitiveValue("devTrackNetwork", false)) return true
        if (isMiniCard && FirebaseConfig.getPrimitiveValue("enableMiniCardNetStat", true)) return true
        return false
    }

    /**
     * 全局注册 MiniCard 监听器
     */
    fun registerMiniCardListener() {
        // The flag lives on the single lazy instance, so repeat calls add nothing. This object's
        // strong reference keeps the otherwise weakly held listener alive.
        if (!miniCardDownloadListener.isRegistered) {
            addListener(miniCardDownloadListener)
            miniCardDownloadListener.isRegistered = true
        }
    }

    /**
     * MiniCard 下载统计监听器 (内部持有，外部静默)
     */
    private val miniCardDownloadListener: MiniCardDownloadListener by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MiniCardDownloadListener()
    }
}
