package com.xiaomi.market.conn.listener

import com.xiaomi.market.track.InstallTrackInfo
import okhttp3.Call

/**
 * MiniCard 下载统计监听器
 */
class MiniCardDownloadListener : ResponseListener {

    /**
     * 是否已注册到 HttpEventListener
     */
    var isRegistered = false

    /**
     * statMap is the call's live stats map, kept by reference in speedSamples. finish and failed
     * are ms since that call's listener was created, so elapsedTime sums per-call totals.
     */
    override fun onCallFinished(callId: Int, call: Call, hostName: String, statMap: Map<String, Long>, success: Boolean) {
        // 从 call 的 request 中获取 tag
        val tag = call.request().tag() as? String ?: return

        // 检查 tag 是否为 MiniCard 相关（以 "miniDown_" 开头）
        if (!tag.startsWith("miniDown_")) return

        // 提取 packageName
        val packageName = tag.substring("miniDown_".length)

        // 通过 packageName 查找对应的 InstallTrackInfo，找不到则返回
        val trackInfo = InstallTrackInfo.getTrackInfo(packageName) ?: return

        // 获取测速统计对象，没有则返回
        val tracker = trackInfo.getSpeedTracker() ?: return

        if (success) {
            // 成功回调，计算总耗时 finish 时间
            val hostIp = hostName

            // samples keeps each host only once.
            if (!tracker.samples.contains(hostIp)) {
                tracker.samples.add(hostIp)
            }

            // index counts successful calls only. Failures raise errorCode instead.
            tracker.index++

            // 存入 stats 数据到 speedSamples
            tracker.speedSamples.add(statMap)

            // 计算总耗时 finish 时间（finish 是总耗时）
            tracker.elapsedTime += statMap["finish"] ?: 0
        } else {
            // 失败回调，计算总耗时 failed 时间
            tracker.errorCode++

            // 计算总耗时 failed 时间（failed 也是总耗时）
            tracker.elapsedTime += statMap["failed"] ?: 0
        }
    }

    override fun onCallStart(callId: Int, call: Call) {
        // 从 call 的 request 中获取 tag
        val tag = call.request().tag() as? String ?: return

        // 检查 tag 是否为 MiniCard 相关（以 "miniDown_" 开头）
        if (!tag.startsWith("miniDown_")) return

        // 提取 packageName
        val packageName = tag.substring("miniDown_".length)

        // Calls whose package has no InstallTrackInfo are ignored.
        val trackInfo = InstallTrackInfo.getTrackInfo(packageName) ?: return
        trackInfo.markSpeedStart()
    }
}
