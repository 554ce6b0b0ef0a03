/*
 * Adapts a tracker into an (Int, String) callback that passes the type and message straight to
 * trackEvent.
 */
package com.xiaomi.mipicks.common.track

/**
 * 将事件类型和信息转交给[ThirdPartyAdTracker.trackEvent]
 */
internal class ThirdPartyAdTrackBuilderSend2(private val tracker: ThirdPartyAdTracker) : (Int, String) -> Unit {

    override fun invoke(p0: Int, p1: String) {
        tracker.trackEvent(p0, p1)
    }
}
