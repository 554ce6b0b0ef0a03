/*
 * Provides the shared database-backed behaviour for cache entries, each a response string stored
 * under a digest key. saveCached asks the subclass for a digest, fills the fields through init,
 * then saves to the main database. getCached looks a row up by that digest as its primary key, and
 * trimExpired deletes every row whose subclass reports it expired.
 */
package com.xiaomi.market.model

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType
import com.xiaomi.market.db.Db
import com.xiaomi.market.util.SystemUpdateLog
import com.xiaomi.market.util.UriUtils
import java.io.IOException
import orm.DbAssign
import orm.DbColumn

sealed class Cached : ICached {
    @DbColumn("response")
    lateinit var response: String

    @DbColumn("digest")
    @DbAssign(AssignType.BY_MYSELF)
    lateinit var digest: String

    @Throws(IOException::class)
    override fun getCached(digest: String): Cached? {
        return Db.MAIN.queryByPrimaryKey(javaClass, digest) as Cached?
    }

    open fun init(resultInfo: ResultInfo, digest: String) {
        this.digest = digest
        response = resultInfo.response
    }

    override fun saveCached(resultInfo: ResultInfo, ignoredParams: Set<String>): Boolean {
        val digest = getDigest(resultInfo.requestInfo, ignoredParams)
        // A null or empty digest leaves no key to store under, so nothing is saved and false is
        // returned after logging.
        if (digest.isNullOrEmpty()) {
            SystemUpdateLog.errorMessage(
                "CachedConnection",
                "save ${javaClass.simpleName} cache error as digest is null, url: ${UriUtils.getPathWithoutQuery(resultInfo.requestInfo.url)}"
            )
            return false
        }
        this.init(resultInfo, digest)
        Db.MAIN.save(this)
        return true
    }

    override fun trimExpired() {
        Db.MAIN.queryAll(javaClass).forEach {
            val value = it as Cached
            if (it.isExpired()) {
                Db.MAIN.delete(value)
            }
        }
    }
}
