package app.network

import network.RetryHostInterceptor
import okhttp3.Interceptor

/**
 * Hands the network clients their application interceptor: a failed call to a regional host is
 * sent again to the global host.
 */
object InterceptorProvider {
    @JvmStatic
    fun getInterceptor(): Interceptor = RetryHostInterceptor()
}
