/*
 * Routes cache reads, writes and cleanup to the Cached subclass registered for a CachedKey in
 * cachedMap. Each call creates a fresh instance by reflection, lets it compute a digest from the
 * request, and then reads or writes through that instance. The Connection-based overloads first
 * turn the connection's url, params and response body into a RequestInfo or ResultInfo. Failures
 * are reported and returned as null or false rather than thrown.
 */
package com.xiaomi.market.model

import com.xiaomi.market.conn.Connection
import com.xiaomi.market.data.CachedDataParser
import com.xiaomi.market.db.Db
import com.xiaomi.market.util.ExceptionReporter
import com.xiaomi.market.util.SystemUpdateLog
import org.json.JSONObject

object CachedConnection {
    @JvmOverloads
    fun getCached(
        cachedKey: CachedKey,
        conn: Connection,
        ignoredParams: Set<String> = defaultIgnoredParams
    ): Cached? {
        val requestInfo = createRequestInfo(conn)
        if (requestInfo != null) {
            return getCached(cachedKey, requestInfo, ignoredParams)
        }
        return null
    }

    @JvmOverloads
    fun saveCached(
        cachedKey: CachedKey,
        conn: Connection,
        ignoredParams: Set<String> = defaultIgnoredParams
    ): Boolean {
        val resultInfo = createResultInfo(conn)
        if (resultInfo != null) {
            return saveCached(cachedKey, resultInfo, ignoredParams)
        }
        return false
    }

    fun trimExpired() {
        // Each registered type gets its own fresh instance, and an exception in one type is
        // reported without stopping the rest.
        cachedMap.values.forEach {
            try {
                it.newInstance().trimExpired()
            } catch (e: Exception) {
                ExceptionReporter.reportThrowable(e)
            }
        }
    }

    @JvmOverloads
    fun getCached(
        cachedKey: CachedKey, requestInfo: RequestInfo, ignoredParams: Set<String> = defaultIgnoredParams
    ): Cached? {
        cachedMap[cachedKey]?.let {
            try {
                // For example, with CachedKey.APPINFO the digest is the request's package name; a
                // null or empty digest skips the lookup and returns null.
                val digest = it.newInstance().getDigest(requestInfo, ignoredParams)
                if (!digest.isNullOrEmpty()) {
                    return getCached(cachedKey, digest)
                }
            } catch (e: Exception) {
                ExceptionReporter.reportThrowable(e)
            }
        }
        return null
    }

    @JvmOverloads
    fun saveCached(
        cachedKey: CachedKey, resultInfo: ResultInfo, ignoredParams: Set<String> = defaultIgnoredParams
    ): Boolean {
        // An unknown key or a thrown exception gives false.
        cachedMap[cachedKey]?.let {
            try {
                return it.newInstance().saveCached(resultInfo, ignoredParams)
            } catch (e: Exception) {
                ExceptionReporter.reportThrowable(e)
            }
        }
        return false
    }

    private fun createRequestInfo(conn: Connection): RequestInfo? {
        // Params are passed on as they are; only a null or empty url stops the RequestInfo from
        // being built.
        if (!conn.url.isNullOrEmpty()) {
            return RequestInfo(conn.url, conn.params)
        }
        return null
    }

    private fun createResultInfo(conn: Connection): ResultInfo? {
        // Both the url and the body must be present, so an empty response is never cached.
        if (!conn.url.isNullOrEmpty() && !conn.responseBody.isNullOrEmpty()) {
            val resultInfo = createRequestInfo(conn)
            return resultInfo?.let { ResultInfo(it, conn.responseBody) }
        }
        return null
    }

    private fun <T : CommonCached> saveCached(clazz: T, response: JSONObject): Boolean {
        val cachedList = CachedDataParser.parseCachedList(response, clazz.javaClass)
        if (cachedList?.isNotEmpty() == true) {
            Db.MAIN.let {
                it.clearTable(clazz.javaClass)
                it.saveAll(cachedList)
            }
            SystemUpdateLog.info(
                "CachedConnection",
                "save ${clazz.javaClass.simpleName}, cache size: ${cachedList.size}"
            )
            return true
        }
        return false
    }

    fun getCached(cachedKey: CachedKey, digest: String): Cached? {
        cachedMap[cachedKey]?.let {
            try {
                // The digest is used directly, so callers that already hold a key skip digest
                // computation.
                return it.newInstance().getCached(digest)
            } catch (e: Exception) {
                ExceptionReporter.reportThrowable(e)
            }
        }
        return null
    }
}
