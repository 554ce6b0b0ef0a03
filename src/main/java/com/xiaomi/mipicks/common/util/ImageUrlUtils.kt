/*
 * Rewrites store image URLs onto a configured image host and can tag URLs for load-time tracking.
 * The host and the rewrite switch are read from ConfigStore once, when the object initialises. The
 * tracking switch is read again on every call. rewriteImageUrl turns size and quality path
 * segments into image-processing query parameters using two lookup tables.
 */
package com.xiaomi.mipicks.common.util

import config.ConfigStore

object ImageUrlUtils {

    private val imageHost: String = ConfigStore.get("imgHost", "https://images.example/")

    private val aliUrlFirst: Boolean = ConfigStore.get("imgAliUrlFirst", false)

    //<key> webp/  <value> resize
    private val sizeParams = mapOf(
        "/webp/w320" to "/resize,w_320,m_lfit",
        "/webp/h540" to "/resize,h_540,m_lfit",
        "/webp/w810" to "/resize,w_810,m_lfit",
        "/webp/w144" to "/resize,w_144,m_lfit"
    )

    //<key> qXX/ <value> quality
    private val qualityParams = mapOf(
        "q80/" to "/quality,q_80",
        "q20/" to "/quality,q_20"
    )

    /**
     * 开关开启时为图片地址追加trackLoadTime参数，用于统计加载时间
     * @param fixedUrl 经过梳理之后的图片地址
     */
    @JvmStatic
    fun withLoadTimeTracking(fixedUrl: String): String {
        return if (ConfigStore.get("imgTrackLoadTime", true)) {
            UriUtils.appendQueryParam(fixedUrl, "trackLoadTime", true)!!
        } else {
            fixedUrl
        }
    }

    @JvmStatic
    fun rewriteImageUrl(fixedUrl: String): String {
        // only rewrite AppStore urls when enabled
        if (!aliUrlFirst || !fixedUrl.contains("AppStore")) {
            return fixedUrl
        }
        // path after AppStore
        val nameId = fixedUrl.substring(fixedUrl.indexOf("AppStore") + "AppStore".length)
        // new url on the image host
        var rewrittenUrl = "${imageHost}appstorev$nameId"
        // mapOf keeps declaration order, so the first size key found in the URL wins. For example,
        // '.../AppStore/a/webp/w320' becomes the host plus
        // 'appstorev/a/webp/w320?x-oss-process=image/resize,w_320,m_lfit'.
        for (s in sizeParams.keys) {
            if (fixedUrl.contains(s)) {
                rewrittenUrl += "?x-oss-process=image${sizeParams[s]}"
                break
            }
        }
        for (s in qualityParams.keys) {
            if (fixedUrl.contains(s)) {
                // Quality is appended to an existing process query or starts a new one. So a URL
                // with both w320 and q80/ ends '...m_lfit/quality,q_80'.
                rewrittenUrl = if (rewrittenUrl.contains("?x-oss-process=image")) {
                    rewrittenUrl + qualityParams[s]
                } else {
                    "$rewrittenUrl?x-oss-process=image${qualityParams[s]}"
                }
                break
            }
        }
        return rewrittenUrl
    }
}
