/*
 * Keys download cache rows by the last path segment of the request url, or by a JSON object's
 * trimmed id field.
 */
package com.xiaomi.market.model

import android.net.Uri
import org.json.JSONException
import org.json.JSONObject
import orm.DbTable

@DbTable("downloadCachedConnection")
class DownloadCached : CommonCached() {
    @Throws(JSONException::class)
    override fun getDigest(json: JSONObject): String? {
        return json.getString("id")?.trim()
    }

    override fun getDigest(requestInfo: RequestInfo, ignoredParams: Set<String>): String? {
        return Uri.parse(requestInfo.url).lastPathSegment
    }
}
