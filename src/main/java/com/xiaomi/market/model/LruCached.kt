/*
 * Stores proxy responses keyed by their digestParams and records when each was saved. Entries are
 * never reported expired, so trimExpired keeps them.
 */
package com.xiaomi.market.model

import com.xiaomi.market.util.AppUtils
import com.xiaomi.market.util.DigestUtils
import orm.DbColumn
import orm.DbTable

@DbTable("lruCachedConnection")
class LruCached : Cached() {
    @DbColumn("requestTime")
    var requestTime: Long = 0L

    override fun init(resultInfo: ResultInfo, digest: String) {
        super.init(resultInfo, digest)
        requestTime = System.currentTimeMillis()
    }

    override fun getDigest(requestInfo: RequestInfo, ignoredParams: Set<String>): String? {
        val md5String = requestInfo.digestParams?.let { it.toString() } ?: return null
        // In staging builds the raw map text is the key, and otherwise its MD5 is; a request
        // without digestParams gets no key.
        return if (AppUtils.isStaging) md5String else DigestUtils.md5String(md5String)
    }

    override fun isExpired(): Boolean {
        return false
    }
}
