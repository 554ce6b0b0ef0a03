/*
 * Sends a call once and, when it throws or returns neither success nor redirect, retries once with
 * the authority replaced by the global host, but only for the four regional hosts listed.
 * Exceptions are caught and held per thread so the retry can still run; when no response is left,
 * an IOException with the held message is thrown.
 */
package network

import com.xiaomi.market.util.SystemUpdateLog
import com.xiaomi.market.util.UriUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 请求地区域名失败时，改用全球域名重发请求。
 */
class RetryHostInterceptor : Interceptor {
    companion object {
        private const val TAG = "RetryHostInterceptor"

        private val REPLACED_HOSTS = listOf(
                "sg.global.market.example",
                "eu.global.market.example",
                "ru.global.market.example",
                "in.global.market.example"
        )
    }

    /**
     * Set per thread, so each call through this shared instance sees only its own failure. A thrown
     * IOException carries the message of the failure captured on the calling thread.
     */
    private val threadException = ThreadLocal<Exception?>()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = proceedOrCapture(chain, request)
        if (response != null && (response.isSuccessful || response.isRedirect)) {
            return response
        }

        val url = request.url.toString()
        val host = UriUtils.getHost(url)
        if (!REPLACED_HOSTS.contains(host)) {
            if (response == null) {
                // Only the message is carried over, not the original exception type or cause.
                throw IOException(threadException.get()?.message)
            }
            return response
        }

        // 请求失败时改用全球域名重试
        if (response == null || !response.isRedirect && !response.isSuccessful) {
            val retryUrl = UriUtils.replaceAuthority(url, "global.market.example")
            SystemUpdateLog.debug(TAG, "retry host is ${UriUtils.getPathWithoutQuery(retryUrl)}")
            val retryRequest = request.newBuilder().url(retryUrl).build()
            // The failed response is closed before the retry so its body is released.
            response?.close()
            response = proceedOrCapture(chain, retryRequest)
        }
        // The global host is not in the list, so at most one retry runs; a failed retry response
        // is returned as it is.
        if (response == null) {
            throw IOException(threadException.get()?.message)
        }
        return response
    }

    private fun proceedOrCapture(chain: Interceptor.Chain, request: Request): Response? {
        try {
            return chain.proceed(request)
        } catch (e: Exception) {
            threadException.set(e)
        }
        return null
    }
}
