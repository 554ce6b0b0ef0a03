package app.debug

import app.network.HttpLogger
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The interceptor that debug builds add to every client: it logs each request's and response's
 * headers through HttpLogger.
 */
object DebugInterceptors {
    @JvmStatic
    fun create(): Interceptor? =
        HttpLoggingInterceptor(HttpLogger()).apply { level = HttpLoggingInterceptor.Level.HEADERS }
}
