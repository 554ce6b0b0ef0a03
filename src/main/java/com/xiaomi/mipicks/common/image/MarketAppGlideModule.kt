/*
 * Glide app module that configures the app's Glide instance and samples image-load reports.
 * registerComponents passes ImageModelLoaderFactory for TrackableImageModel. applyOptions limits
 * the memory cache on Android Go and adds a global listener; when shouldTrack samples a load in,
 * the listener turns each success or failure into a parameter map for TraceManager. The
 * companion's reportTrack does the same for LoadTimeInterceptor timings, with data source REMOTE.
 * TrackableImageModel holds the image URLs and acts as the cache key through its query-stripped
 * URL.
 */
package com.xiaomi.mipicks.common.image

import android.content.Context
import android.os.SystemClock
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xiaomi.mipicks.common.util.UriUtils
import com.xiaomi.mipicks.platform.net.NetManagerImpl
import com.xiaomi.mipicks.platform.track.TraceManager
import com.xiaomi.mipicks.platform.util.StringUtils
import com.xiaomi.mipicks.platform.util.SystemUtils
import config.ConfigStore
import config.FeatureSwitch
import java.io.InputStream
import java.lang.reflect.Field
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import kotlin.random.Random

class MarketAppGlideModule : AppGlideModule() {

    //通过反射拿dataSource
    private fun resolveDataSource(e: GlideException?): DataSource? {
        //通过反射拿dataSource
        if (e == null) return null
        // Finds the first declared GlideException field of type DataSource and reads it from e. If
        // that value is null, it reads the same field from the first element of e.e(), but only
        // when that element is a GlideException; otherwise it returns null. Any reflection error
        // is printed and yields null.
        return try {
            var fieldName: Field? = null
            for (field in GlideException::class.java.declaredFields) {
                if (field.type == DataSource::class.java) {
                    fieldName = field
                    break
                }
            }
            fieldName?.isAccessible = true
            var dataSource = fieldName?.get(e) as? DataSource
            if (dataSource == null) {
                if (e.e().isNullOrEmpty()) return null;
                if (e.e()[0] == null) {
                    return dataSource
                }
                if (e.e()[0] !is GlideException) {
                    return null
                }
                dataSource = if (fieldName != null) fieldName.get(e.e()[0]) as? DataSource else null
            }
            dataSource
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.d(
            TrackableImageModel::class.java,
            InputStream::class.java,
            ImageModelLoaderFactory()
        )
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.c(if (FeatureSwitch.isLowEndDevice()) 4 else 6)

        // Android Go 设备上将内存缓存限制为10MB
        if (SystemUtils.isAndroidGo()) {
            builder.setMemoryCache(LruResourceCache(10L * 1024 * 1024))
        }
        // Registered for every request. Both callbacks return false, so Glide still delivers the
        // result or failure to the target as usual.
        builder.addGlobalRequestListener(object : RequestListener<Any> {
            override fun onLoadFailed(
                e: GlideException?,
                o: Any?,
                target: Target<Any>,
                isFirstResource: Boolean
            ): Boolean {
                if (shouldTrack(false)) {
                    // The failure callback receives no DataSource argument, so it is recovered
                    // from the exception; a null result gives an empty data_source.
                    val dataSource: DataSource? = resolveDataSource(e)
                    val track = buildTrackParams(
                        url = o?.toString(),
                        success = false,
                        dataSource = dataSource?.name,
                        failReason = e?.message
                    )
                    TraceManager.trackMap(track)
                }
                return false
            }

            override fun onResourceReady(
                resource: Any,
                model: Any,
                target: Target<Any>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (shouldTrack(true)) {
                    val track = buildTrackParams(
                        url = model.toString(),
                        success = true,
                        dataSource = dataSource.name,
                        failReason = "OK"
                    )
                    TraceManager.trackMap(track)
                }
                return false
            }

        })
        // super.applyOptions runs last, after the options above have been applied to the builder.
        super.applyOptions(context, builder)
    }

    class ImageModelLoaderFactory : ModelLoaderFactory<TrackableImageModel, InputStream> {
        /**
         * Builds a new ImageModelLoader, with its own OkHttp client, on each call.
         */
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<TrackableImageModel, InputStream> {
            return ImageModelLoader()
        }
    }

    companion object ImageTrackReporter {
        /**
         * Filled and drained only inside reportTrack; any call empties whatever is queued,
         * including maps offered by other threads.
         */
        private val trackQueue = LinkedBlockingQueue<HashMap<String, Any>>()

        /**
         * Every report passes this gate. It returns false while the imgTrack config is false;
         * otherwise it samples against 1000, so a rate of 25 passes about 25 in 1000 calls.
         * Failures are sampled only while NetManagerImpl reports the network ready, so failures at
         * other times are never reported.
         */
        fun shouldTrack(success: Boolean): Boolean {
            if (!(ConfigStore.get("imgTrack", false) as Boolean)) {
                return false
            }

            if (success) {
                val sampleRate =
                    (ConfigStore.get("imgTrackSuccessSample", 10) as Number).toInt()
                // 默认采样率为1%
                return kotlin.random.Random.nextInt(1000) < sampleRate
            } else {
                if (NetManagerImpl.isNetworkReady()) {
                    val sampleRate =
                        (ConfigStore.get("imgTrackFailSample", 1000) as Number).toInt()
                    // 默认采样率为100%
                    return kotlin.random.Random.nextInt(1000) < sampleRate
                }
                return false
            }
        }

        /**
         * The map is built before sampling, so an unsupported URL is dropped even when sampled in.
         * The call then sends every queued map, this one included, to TraceManager until the queue
         * is empty.
         */
        fun reportTrack(success: Boolean, url: String?, duration: Long, failReason: String?) {
            // dataSource 设为 REMOTE
            val track = buildTrackParams(success, url, "REMOTE", duration, failReason)
            if (track != null && shouldTrack(success)) {
                trackQueue.offer(track)
            }
            while (true) {
                val pending = trackQueue.poll() ?: break
                TraceManager.trackMap(pending)
            }
        }

        /**
         * Returns null unless UriUtils.isHttpUrl accepts the URL and it contains AppStore/ or
         * appstorev/, checked in that order. duration defaults to -1 for Glide listener reports,
         * which carry no timing.
         */
        fun buildTrackParams(
            success: Boolean,
            url: String?,
            dataSource: String?,
            duration: Long = -1,
            failReason: String?
        ): HashMap<String, Any>? {
            val domainUrl: String = url ?: ""
            val moduleId = if (domainUrl.contains("AppStore/")) {
                "AppStore/"
            } else if (domainUrl.contains("appstorev/")) {
                "appstorev/"
            } else {
                ""
            }
            if (!(UriUtils.isHttpUrl(domainUrl) && !StringUtils.isTextEmpty(moduleId))) return null

            val trackParams = HashMap<String, Any>()
            trackParams["host"] = UriUtils.getHost(domainUrl)
            trackParams["url"] = domainUrl
            trackParams["img_res_id"] = extractResourceKey(moduleId, domainUrl)
            trackParams["success"] = success
            trackParams["data_source"] = dataSource ?: ""
            trackParams["duration"] = duration
            trackParams["fail_reason"] = failReason ?: ""
            return trackParams
        }

        /**
         * For AppStore/, the key is the module plus everything after its first occurrence, query
         * included: .../AppStore/a.png?w=1 gives AppStore/a.png?w=1. For appstorev/ with a query,
         * the key runs from the module to just before the first ?: .../appstorev/b.webp?x gives
         * appstorev/b.webp. A ? that comes before the module gives an empty key.
         */
        private fun extractResourceKey(moduleId: String, url: String): String {
            if (StringUtils.textEquals("AppStore/", moduleId)) {
                return moduleId + url.substringAfter(moduleId)
            }

            return if (url.contains("?")) {
                val startIndex = url.indexOf(moduleId)
                // The minus one is needed because IntRange is inclusive, so the ? itself is left
                // out.
                val endIndex = url.indexOf("?") - 1
                if (startIndex >= 0 && startIndex < endIndex)
                    url.substring(IntRange(startIndex, endIndex))
                else
                    ""
            } else {
                moduleId + url.substringAfter(moduleId)
            }
        }
    }

    /**
     * Glide model and cache key whose identity is resolvedUrl, which is the current URL without
     * its trackLoadTime parameter.
     */
    class TrackableImageModel(
        val aliPicUrl: String,
        val originalUrl: String
    ) : Key {

        var currentUrl: String = aliPicUrl
            private set
        var resolvedUrl: String = resolveUrl(aliPicUrl)
            private set
        /**
         * Zero means not yet computed; updateUrl clears it because the resolved URL changes.
         */
        private var hashCache: Int = 0

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // Hashing resolvedUrl keeps the changing trackLoadTime stamp out of the disk cache
            // key, so repeated loads of one image share an entry.
            messageDigest.update(resolvedUrl.toByteArray())
        }

        fun withLoadTime(url: String): String {
            val param = UriUtils.replaceQueryParam(
                url,
                ImageModelLoader.TRACK_PARAM_KEY,
                ImageModelLoader.TRACK_PARAM_KEY,
                SystemClock.elapsedRealtime().toString()
            )
            // When replaceQueryParam returns empty or null, this falls back to currentUrl rather
            // than to the url argument.
            return if (StringUtils.isTextEmpty(param)) currentUrl else param!!
        }

        fun updateUrl(url: String) {
            currentUrl = url
            resolvedUrl = resolveUrl(url)
            hashCache = 0
        }

        private fun resolveUrl(url: String): String {
            val param = UriUtils.removeQueryParam(
                url,
                ImageModelLoader.TRACK_PARAM_KEY
            )
            // When removeQueryParam returns empty or null, the URL is kept as given.
            return if (StringUtils.isTextEmpty(param)) url else param!!
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || TrackableImageModel::class.java != other::class.java) {
                return false
            }
            val that = other as TrackableImageModel
            return resolvedUrl == that.resolvedUrl
        }

        override fun hashCode(): Int {
            if (hashCache == 0) {
                // Example: a resolvedUrl that hashes to 7 caches 217. A product of 0 leaves the
                // cache at 0, so the hash is recomputed on each call.
                hashCache = resolvedUrl.hashCode() * 31
            }
            return hashCache
        }

        /**
         * The global listener's callbacks call toString on the model, so their reports use this
         * query-stripped URL.
         */
        override fun toString() = resolvedUrl
    }

}
