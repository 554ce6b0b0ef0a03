/*
 * Defines the contract each cache type implements: derive a digest, look up and save entries by
 * it, and drop expired ones.
 */
package com.xiaomi.market.model

import java.io.IOException

interface ICached {
    @Throws(IOException::class)
    fun getCached(digest: String): Cached?
    fun getDigest(requestInfo: RequestInfo, ignoredParams: Set<String>): String?
    fun saveCached(resultInfo: ResultInfo, ignoredParams: Set<String>): Boolean
    fun trimExpired()
    fun isExpired(): Boolean
}
