/*
 * Retries a failed download request once on ordinary I/O errors and counts protocol errors across
 * all instances. Timeouts, canceled calls and errors that isProtocolException accepts are rethrown
 * at once. After the fourth protocol error since the last reset, DownloadClient.http1Enabled is
 * toggled and the shared counter returns to zero.
 */
package com.xiaomi.downloader

import com.xiaomi.downloader.service.isProtocolException
import com.xiaomi.market.util.AppFlags
import com.xiaomi.market.util.LogUtils
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class RetryInterceptor : Interceptor {

    companion object {
        private const val UNEXPECTED_EOF = "unexpected end of stream on"

        /**
         * Shared by every instance and only changed inside the companion lock, so concurrent calls
         * cannot lose an increment or toggle the flag twice for one batch.
         */
        private var retryCount = 0
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        var retryNum = 0 // 重试次数
        while (true) {
            try {
                val response: Response = chain.proceed(request)
                return response
            } catch (e: SocketTimeoutException) {
                throw e
            } catch (e: java.io.IOException) {
                val cause = chain.call().isCanceled()
                if (cause) {
                    throw e
                } else {
                    if (e.isProtocolException()) {
                        synchronized(Companion) {
                            retryCount++
                            if (retryCount > 3) {
                                retryCount = 0
                                DownloadClient.http1Enabled = !DownloadClient.http1Enabled
                            }
                        }
                        throw e
                    }
                    // Example: the first failure sets retryNum to 1 and loops; the second sets it
                    // to 2 and falls through to the throw, so a request is tried at most twice.
                    ++retryNum
                    LogUtils.errorMessage(
                        "SuperDownload", "retryNum = $retryNum on ${e.javaClass.simpleName}"
                    )

                    if (isUnexpectedEndOfStream(e)) {
                        // Built from the original request each time, so the Connection: close
                        // header is added once rather than piling up across attempts.
                        request = chain.request().newBuilder()
                            .addHeader("Connection", "close")
                            .build()
                    }
                    if (retryNum < 2) {
                        continue
                    }

                    if (AppFlags.isStaging) {
                        LogUtils.debug(
                            "SuperDownload",
                            "${e.javaClass.simpleName}-${e.message} httpV1-${DownloadClient.http1Enabled}  ${request.url} "
                        )
                    }
                }
                throw e
            } // 次数大于 1 直接抛错
        }
    }

    private fun isUnexpectedEndOfStream(e: java.io.IOException): Boolean {
        return e.message?.contains(UNEXPECTED_EOF) == true

    }
}
