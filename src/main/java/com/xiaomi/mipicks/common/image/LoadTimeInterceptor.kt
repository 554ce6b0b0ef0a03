package com.xiaomi.mipicks.common.image

import android.os.SystemClock
import com.xiaomi.mipicks.common.util.UriUtils
import okhttp3.s_2
import okhttp3.x_2

class LoadTimeInterceptor : s_2 {

    override fun a(chain: s_2.a_2): x_2 {
        val request = chain.p()
        val url = request.k().toString()
        val loadTime = request.k().o(ImageModelLoader.TRACK_PARAM_KEY)
        // Requests without trackLoadTime pass through unchanged and are not reported.
        if (loadTime == null || loadTime.isEmpty()) {
            return chain.a(request)
        }

        // Sends the request without the load-time parameter and reports the elapsed time
        val newUrl = UriUtils.removeQueryParam(url, ImageModelLoader.TRACK_PARAM_KEY)
        val nonLoadTimeRequest = request.h().r(newUrl!!).b()
        val response = chain.a(nonLoadTimeRequest)
        // A non-numeric stamp skips reporting, but the stripped request is still sent. Duration is
        // now minus the stamp, e.g. 5300 - 5000 = 300 ms.
        loadTime.toLongOrNull()?.let {
            val duration = SystemClock.elapsedRealtime() - it
            reportLoadTime(response.s(), newUrl, duration, response.v())
        }

        return response
    }

    private fun reportLoadTime(success: Boolean, url: String?, duration: Long, failReason: String?) {
        MarketAppGlideModule.reportTrack(success, url, duration, failReason)
    }
}
