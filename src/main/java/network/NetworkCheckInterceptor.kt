/*
 * Stops a call before it is sent when the user agreement is not accepted or, when requireNetwork
 * is true, when no network is connected, failing it with an IOException.
 */
package network

import app.compat2.ConnectivityCompat
import com.xiaomi.market.util.UserAgreementUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetworkCheckInterceptor @JvmOverloads constructor(private val requireNetwork: Boolean = true) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Checked first, so without agreement the CTA message wins even when offline.
        if (!UserAgreementUtils.isAgreed()) {
            throw IOException("Connection aborted by user for CTA.")
        }
        if (requireNetwork && !ConnectivityCompat.isNetworkConnected()) {
            throw IOException("No network connected!")
        }
        return chain.proceed(request)
    }
}
