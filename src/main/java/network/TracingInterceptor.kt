/*
 * Wraps another interceptor so each run is a trace section named after its class, such as
 * "RetryHostInterceptor.intercept"; finally ends the section even when it throws.
 */
package network

import com.xiaomi.market.util.TraceUtils
import okhttp3.Interceptor
import okhttp3.Response

class TracingInterceptor(private val wrappedInterceptor: Interceptor) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        TraceUtils.beginSection("${wrappedInterceptor.javaClass.simpleName}.intercept")
        try {
            return wrappedInterceptor.intercept(chain)
        } finally {
            TraceUtils.endSection()
        }
    }
}
