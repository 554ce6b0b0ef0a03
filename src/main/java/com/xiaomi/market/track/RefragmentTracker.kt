package com.xiaomi.market.track

import app.track.TrackParams

/**
 * Refragment statistics of one install session's download: counts the ranges handed from a slow
 * fragment to a finished one, and sends one dev event per refragment attempt.
 */
class RefragmentTracker(private val installSession: String, private val packageName: String) {
    private var refragmentCount = 0

    fun onRefragment() {
        refragmentCount++
    }

    fun trackRefragment(remainSize: Long, maxDuration: Float, estimatedRemaining: Float, reason: Int) {
        val params = TrackParams.newInstance()
            .put("install_session", installSession)
            .put("package_name", packageName)
            .put("remain_size", remainSize)
            .put("max_duration", maxDuration)
            .put("estimated_remaining", estimatedRemaining)
            .put("reason", reason)
            .put("refragment_count", refragmentCount)
        TrackUtils.trackDev("dev_refragment_stats", params)
    }
}
