/*
 * Base for caches whose entries never expire and whose digest can also come from a JSON object.
 */
package com.xiaomi.market.model

import org.json.JSONException
import org.json.JSONObject

sealed class CommonCached : Cached() {
    override fun isExpired(): Boolean {
        return false
    }

    @Throws(JSONException::class)
    abstract fun getDigest(json: JSONObject): String?
}
