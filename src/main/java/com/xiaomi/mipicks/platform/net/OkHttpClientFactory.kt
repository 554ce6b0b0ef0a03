/*
 * Produces OkHttpClient.Builder instances that all share one connection pool, one dispatcher
 * running on ThreadPools.asyncTaskExecutor, one protocol list and one SSL setup, then tailors each
 * builder to a NetworkParam. The SSL socket factory and trust manager are made once when the
 * object initializes; if that fails they stay null and builders keep OkHttp's defaults.
 * createClientBuilder sets base options and then runs the apply steps in a fixed order:
 * interceptors chosen by the debug switch, body logging for unsecured debug requests,
 * config-driven timeouts for limited requests and no redirects for hidden ones. Callers receive a
 * builder, so they can still add settings before build.
 */
package com.xiaomi.mipicks.platform.net

import config.ConfigStore
import app.debug.DebugInterceptors
import config.FeatureSwitch
import app.log.Logger
import app.network.GzipResponseInterceptor
import app.network.HttpLogger
import app.network.InterceptorProvider
import com.xiaomi.mipicks.platform.util.StringUtils
import com.xiaomi.mipicks.platform.util.ThreadPools
import java.security.KeyManagementException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionPool
import okhttp3.ConnectionSpec
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

/**
 * OkHttpClient Factory to create a http client of builder
 */
object OkHttpClientFactory {
    private const val LOG_TAG = "NetworkManagerImp"
    private const val DEFAULT_TIMEOUT_SEC = 15L
    private const val DEFAULT_READ_WRITE_TIMEOUT_SEC = 10L
    /**
     * Shared by every builder, so clients built from them reuse pooled connections and dispatcher
     * threads.
     */
    private val connectionPool = ConnectionPool()
    private val dispatcher = Dispatcher(ThreadPools.asyncTaskExecutor)
    private val hostCache = ConcurrentHashMap<Any, Any>()
    private val protocols = listOf<Protocol>(Protocol.HTTP_2, Protocol.HTTP_1_1, Protocol.QUIC)
    private var sslSocketFactory: SSLSocketFactory? = null
    private var trustManager: X509TrustManager? = null

    /**
     * The context gets the platform trust manager and no key managers, so no client certificate is
     * offered; only KeyManagementException is caught here.
     */
    init {
        try {
            trustManager = Platform.get().platformTrustManager()
            val sslContext = Platform.get().newSSLContext()
            sslContext.init(null, arrayOf(trustManager), null)
            sslSocketFactory = sslContext.socketFactory
        } catch (e: KeyManagementException) {
            Logger.error(LOG_TAG, "NetworkManager KeyManagementException " + e.message)
        }

    }

    /**
     * Debug builds get the DebugInterceptors interceptor when create returns one; other builds get
     * the gzip interceptor followed by the provider's interceptor, in that order.
     */
    private fun applyInterceptors(builder: OkHttpClient.Builder, param: NetworkParam): OkHttpClient.Builder {
        if (FeatureSwitch.isDebug()) {
            val cache = DebugInterceptors.create()
            if (cache != null) {
                builder.addInterceptor(cache)
            }
        }
        if (!FeatureSwitch.isDebug()) {
            builder.addInterceptor(GzipResponseInterceptor())
            builder.addInterceptor(InterceptorProvider.getInterceptor())
        }
        return builder
    }

    private fun applyLoggingInterceptor(builder: OkHttpClient.Builder, param: NetworkParam): OkHttpClient.Builder {
        // Registered as a network interceptor at BODY level, so it logs headers and bodies as sent
        // on the wire, and only in debug builds for params that are not secured.
        if (FeatureSwitch.isDebug() && !param.isSecured()) {
            val logger = HttpLogger()
            val interceptor = HttpLoggingInterceptor(logger)
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addNetworkInterceptor(interceptor)
        }
        return builder
    }

    private fun checkNetworkInit(builder: OkHttpClient.Builder, param: NetworkParam) {
        NetManagerImpl.getDelegate()
    }

    private fun applyPlaceholder(builder: OkHttpClient.Builder, param: NetworkParam) {
        // nothing to do here.
    }

    private fun applySslSocketFactory(builder: OkHttpClient.Builder) {
        val factory = sslSocketFactory
        val manager = trustManager
        // Both parts must exist; otherwise the builder keeps OkHttp's default TLS setup.
        if (factory != null && manager != null) {
            builder.sslSocketFactory(factory, manager)
        }
    }

    private fun applyRedirectPolicy(builder: OkHttpClient.Builder, param: NetworkParam) {
        // Hidden params turn off both plain redirects and redirects that switch between http and
        // https, so a 3xx reply reaches the caller unfollowed.
        if (param.isHidden()) {
            builder.followRedirects(false)
            builder.followSslRedirects(false)
        }
    }

    private fun applyTimeouts(builder: OkHttpClient.Builder, param: NetworkParam) {
        // apply network timeout configs
        if (!param.isLimited() || !ConfigStore.getValue("devTrackNetworkV3", false)) {
            return
        }
        val timeoutConfig: String? = ConfigStore.getValue("networkTimeout", "")
        if (StringUtils.isTextEmpty(timeoutConfig)) {
            return
        }
        try {
            val json = JSONObject(timeoutConfig)
            val callTimeout = optTimeout(json, "callTimeout", DEFAULT_TIMEOUT_SEC)
            val connectTimeout = optTimeout(json, "connectTimeout", DEFAULT_READ_WRITE_TIMEOUT_SEC)
            val readTimeout = optTimeout(json, "readTimeout", DEFAULT_READ_WRITE_TIMEOUT_SEC)
            val writeTimeout = optTimeout(json, "writeTimeout", DEFAULT_READ_WRITE_TIMEOUT_SEC)
            // Runs after the base 15 s callTimeout, so it replaces it. Example:
            // {"callTimeout":20,"readTimeout":0} gives a call timeout of 20 s, with connect 10 s,
            // read 10 s and write 10 s.
            builder.callTimeout(callTimeout, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
        } catch (e: Exception) {
            Logger.error(LOG_TAG, "parse timeout config error $e")
        }

    }

    /**
     * 生成request中最基本的client
     *
     * @param netWorkParam OkhttpClient构造参数
     * @return OkHttpClient.Builder
     */
    @JvmStatic
    fun createClientBuilder(netWorkParam: NetworkParam): OkHttpClient.Builder {
        // Allows both modern TLS connections and plain-text http.
        val specs = listOf<ConnectionSpec>(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)
        val builder = OkHttpClient.Builder()
                .connectionSpecs(specs)
                .protocols(protocols)
                .connectionPool(connectionPool)
                .dispatcher(dispatcher)
                .retryOnConnectionFailure(true)
                .callTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)

        // applyTimeouts must stay after the callTimeout set above, or the 15 s default would
        // overwrite the configured value.
        applySslSocketFactory(builder)
        checkNetworkInit(builder, netWorkParam)
        applyPlaceholder(builder, netWorkParam)
        applyInterceptors(builder, netWorkParam)
        applyLoggingInterceptor(builder, netWorkParam)
        applyTimeouts(builder, netWorkParam)
        applyRedirectPolicy(builder, netWorkParam)
        return builder
    }

    /**
     * optLong yields 0 for a missing or non-numeric key, so 0, whether written or not, means the
     * default.
     */
    private fun optTimeout(json: JSONObject, key: String, defaultValue: Long): Long {
        val value = json.optLong(key)
        return if (value == 0L) defaultValue else value
    }
}
