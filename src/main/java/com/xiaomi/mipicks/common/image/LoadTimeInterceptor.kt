/*
 * OkHttp interceptor that times image requests. When a URL carries a non-empty trackLoadTime
 * value, it sends the request without that parameter and reports the gap between the stamp and the
 * response through MarketAppGlideModule.reportTrack.
 */
package com.xiaomi.mipicks.common.image

import android.os.SystemClock
import com.xiaomi.mipicks.common.util.UriUtils
import okhttp3.Interceptor
import okhttp3.Response

class LoadTimeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        val loadTime = request.url.queryParameter(ImageModelLoader.TRACK_PARAM_KEY)
        if (loadTime == null || loadTime.isEmpty()) {
            return chain.proceed(request)
        }

        // Sends the request without the load-time parameter and reports the elapsed time
        val newUrl = UriUtils.removeQueryParam(url, ImageModelLoader.TRACK_PARAM_KEY)
        val nonLoadTimeRequest = request.newBuilder().url(newUrl!!).build()
        val response = chain.proceed(nonLoadTimeRequest)
        // Example: a stamp of 5000 and a response at 5320 give a duration of 320 ms. A value that
        // is not a number is still stripped from the request, but nothing is reported.
        loadTime.toLongOrNull()?.let {
            val duration = SystemClock.elapsedRealtime() - it
            reportLoadTime(response.isSuccessful, newUrl, duration, response.message)
        }

        return response
    }

    private fun reportLoadTime(success: Boolean, url: String?, duration: Long, failReason: String?) {
        MarketAppGlideModule.reportTrack(success, url, duration, failReason)
    }
}
