/*
 * Caches ordinary responses keyed by url plus sorted parameters. It records the save time and url,
 * and an entry expires once cachePeriod milliseconds have passed.
 */
package com.xiaomi.market.model

import com.xiaomi.market.util.AppUtils
import com.xiaomi.market.util.DigestUtils
import java.util.TreeMap
import orm.DbColumn
import orm.DbTable

@DbTable("cachedConnection")
class NormalCached : Cached() {
    @DbColumn("requestTime")
    var requestTime: Long = 0L

    @DbColumn("url")
    lateinit var url: String

    /**
     * Defaults to Long.MAX_VALUE, so an entry with no period set never expires.
     */
    @DbColumn("cachePeriod")
    var cachePeriod: Long = Long.MAX_VALUE


    override fun getDigest(requestInfo: RequestInfo, ignoredParams: Set<String>): String? {
        val parameter = requestInfo.parameter ?: return null
        // TreeMap sorts by key, so the same params in any order give the same digest; ignored
        // params such as session are dropped first.
        val sortedMap = TreeMap<String, String>()
        for (entry in parameter.params) {
            if (!ignoredParams.contains(entry.key)) {
                sortedMap[entry.key!!] = entry.value!!
            }
        }
        // For example, url u with params b=2 and a=1 gives u/{a=1, b=2} before hashing.
        val md5String = requestInfo.url + "/" + sortedMap
        return if (AppUtils.debugConnection) {
            md5String
        } else {
            DigestUtils.md5String(md5String)
        }
    }

    override fun init(resultInfo: ResultInfo, digest: String) {
        super.init(resultInfo, digest)
        requestTime = System.currentTimeMillis()
        url = resultInfo.requestInfo.url
    }

    override fun isExpired(): Boolean {
        return System.currentTimeMillis() - requestTime > cachePeriod
    }
}
