/*
 * Builds the OkHttp clients used for downloads from one lazily created base client that carries
 * the retry interceptor and 10-second connect, read and write timeouts. Each buildClient call
 * derives a variant that differs only in allowed protocols and event listener, while http1Enabled
 * is a shared flag that RetryInterceptor toggles after repeated protocol errors.
 */
package com.xiaomi.downloader

import com.xiaomi.market.conn.listener.HttpEventListener
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Protocol

internal class DownloadClient private constructor() {
    companion object {
        /**
         * Created once on first use under a lock; OkHttp's own retry on connection failure is
         * turned off, so RetryInterceptor alone decides when a request is tried again.
         */
        private val mHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OkHttpClient.Builder()
                .protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
                .addInterceptor(RetryInterceptor())
                .retryOnConnectionFailure(false)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
        }

        /**
         * http1 = true limits the client to HTTP/1.1, and eventListener = false installs a factory
         * that hands every call EventListener.NONE.
         */
        fun buildClient(http1: Boolean, eventListener: Boolean): OkHttpClient {
            return mHttpClient.newBuilder()
                .protocols(if (http1) listOf(Protocol.HTTP_1_1) else listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
                .eventListenerFactory(if (eventListener) HttpEventListener.DownloaderFactory else EventListener.Factory(::noEventListener))
                .build()
        }

        private fun noEventListener(call: Call) = EventListener.NONE

        var http1Enabled = false
    }
}
