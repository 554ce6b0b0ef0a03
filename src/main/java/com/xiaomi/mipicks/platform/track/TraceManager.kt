/*
 * Static tracking entry points that hand work to the delegate supplied by BaseManager. track and
 * trackWithMap return early when isAvailable() is false. The other entry points fetch the delegate
 * without that check.
 */
package com.xiaomi.mipicks.platform.track

import event.EventBuilder
import app.manager.BaseManager
import java.util.HashMap

/**
 * 埋点入口，具体处理交给 [BaseManager] 提供的 delegate
 */
object TraceManager : BaseManager() {
    private var TAG: String = "TraceManager"

    @JvmStatic
    fun track(eventName: String?, params: EventBuilder?) {
        if (!isAvailable()) {
            return
        }

        // Once tracking is available, a missing delegate throws NullPointerException here instead
        // of being skipped.
        getDelegate()!!
    }

    @JvmStatic
    fun trackParams(params: EventBuilder) {

        getDelegate()
    }

    @JvmStatic
    fun trackMap(hashMap: HashMap<*, *>?) {

        getDelegate()
    }

    @JvmStatic
    fun trackWithMap(mapParams: Map<*, *>) {
        if (!isAvailable()) {
            return
        }

        getDelegate()!!
    }

    @JvmStatic
    fun logError(
        e: Throwable,
        message: String?,
        map: Map<*, *>?
    ) {

        getDelegate()
    }

    /**
     * Wire codes: CACHE is 1, REQUEST is 0, RESUME is -1.
     */
    enum class ExposureType private constructor(var type: Int) {
        CACHE(1), REQUEST(0), RESUME(-1),
    }
}
