/*
 * Maps each CachedKey to the Cached class that CachedConnection instantiates for it, and lists
 * request parameters left out of digests by default.
 */
@file:JvmName("CachedConnectionKt")

package com.xiaomi.market.model

val cachedMap = mapOf(
    CachedKey.NORMAL to NormalCached::class.java,
    CachedKey.PROXY to LruCached::class.java,
    CachedKey.DOWNLOAD to DownloadCached::class.java,
    CachedKey.APPINFO to AppInfoCached::class.java,
    CachedKey.DEFAULT_DATA to DefaultDataCached::class.java,
)

// 需要忽略的参数
val defaultIgnoredParams = setOf("installDay", "launchDay", "session", "gpId", "instance_id")
