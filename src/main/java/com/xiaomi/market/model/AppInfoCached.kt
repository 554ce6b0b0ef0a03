/*
 * Keys app-info cache rows by package name, taken either from the request or from a JSON object's
 * trimmed packageName field.
 */
package com.xiaomi.market.model

import org.json.JSONException
import org.json.JSONObject
import orm.DbTable

@DbTable("appInfoCachedConnection")
class AppInfoCached : CommonCached() {
    override fun getDigest(requestInfo: RequestInfo, ignoredParams: Set<String>): String? {
        return requestInfo.packageName
    }

    @Throws(JSONException::class)
    override fun getDigest(json: JSONObject): String? {
        return json.getString("packageName")?.trim()
    }
}
