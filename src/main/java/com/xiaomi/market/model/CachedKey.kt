package com.xiaomi.market.model

/**
 * Names a response cache; cachedMap maps each key to the Cached class that keeps its entries.
 */
enum class CachedKey {
    NORMAL,
    PROXY,
    DOWNLOAD,
    APPINFO,
    DEFAULT_DATA
}
