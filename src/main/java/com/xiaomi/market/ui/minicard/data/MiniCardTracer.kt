/*
 * Times named sections of mini card work and sends the finished timings as one dev_track event.
 * beginSection marks an entry as open and stamps its start time, endSection turns that entry into
 * a duration, and report sends only closed entries, turns tracing off and clears the map.
 */
package com.xiaomi.market.ui.minicard.data

import android.os.SystemClock
import com.xiaomi.market.track.TrackEventNames
import com.xiaomi.market.track.TrackUtils
import java.util.concurrent.ConcurrentHashMap
import app.track.TrackParams

object MiniCardTracer {
    private val traceMap by lazy<ConcurrentHashMap<String, Long>> {
        ConcurrentHashMap()
    }

    /**
     *  当前 section 名称
     */
    private var currentSection: String = "0"

    /**
     *  参考起始时间
     */
    private var startTime: Long = 0

    @JvmStatic
    fun putValue(key: String, value: Long) {
        traceMap[key] = value
    }

    /**
     *  使用对应的 section 来标记区段时间消耗
     */
    @JvmStatic
    fun beginSection(sectionName: String) {
        if (enabled) {
            currentSection = sectionName

            // 第 62 位标记该区段已开始，低位保存开始时间
            traceMap.put(sectionName, (1L shl 62) or SystemClock.elapsedRealtime())

            // 记录相对起始时间的偏移
            putValue("${sectionName}_at", SystemClock.elapsedRealtime() - startTime)
        }
    }

    @JvmStatic
    fun endSection(sectionName: String) {
        if (enabled) {
            val value = traceMap[sectionName]
            if (value != null && (value and (1L shl 62)) > 0) {
                // Example: a begin at 5000 stores 2^62|5000, and an end at 5300 masks the low 44
                // bits back to 5000 and stores 300, which drops the open flag.
                traceMap.put(sectionName, SystemClock.elapsedRealtime() - (value and ((1L shl 44) - 1)))
            }
        }
    }

    private var enabled = false

    fun isEnabled(): Boolean {
        return enabled

    }

    /**
     *  打点、检查耗时
     */
    fun report(params: TrackParams?) {
        if (enabled) {
            val trackParams = TrackParams.newInstance()
            traceMap.forEach {
                // 只上报已结束的区段
                if (it.value < (1L shl 62)) {
                    trackParams.put(it.key, it.value)
                }
            }
            params?.let {
                trackParams.merge(it)
            }
            trackParams.put("dev_key", TrackEventNames.TRACER_EVENT)
            TrackUtils.track("dev_track", trackParams)
            enabled = false
        }
        // The map is cleared even when tracing is off, so each run starts with an empty map.
        traceMap.clear()
    }
}
