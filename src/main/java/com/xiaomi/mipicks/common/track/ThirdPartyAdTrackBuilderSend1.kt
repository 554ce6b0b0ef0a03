/*
 * Adapts a tracker into a Response callback that forwards each response to its onResponse.
 */
package com.xiaomi.mipicks.common.track

import okhttp3.Response

/**
 * 将请求成功的响应转交给[ThirdPartyAdTracker.onResponse]
 */
internal class ThirdPartyAdTrackBuilderSend1(private val tracker: ThirdPartyAdTracker) : (Response) -> Unit {

    override operator fun invoke(p0: Response) {
        tracker.onResponse(p0)
    }
}
