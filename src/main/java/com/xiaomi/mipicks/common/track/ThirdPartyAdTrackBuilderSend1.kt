package com.xiaomi.mipicks.common.track

import okhttp3.y_2

/**
 * 将请求成功的响应转交给[ThirdPartyAdTracker.onResponse]
 */
internal class ThirdPartyAdTrackBuilderSend1(private val tracker: ThirdPartyAdTracker) : (y_2) -> Unit {

    /**
     * Called with the response and forwards it unchanged to the tracker.
     */
    override operator fun invoke(p0: y_2) {
        tracker.onResponse(p0)
    }
}
