/*
 * Turns a JSON object's "cacheList" array into instances of a CommonCached subclass, each created
 * by reflection and holding its digest and the item's raw JSON text.
 */
package com.xiaomi.market.data

import com.xiaomi.market.model.CommonCached
import com.xiaomi.market.util.CollectionUtils
import com.xiaomi.market.util.SystemUpdateLog
import org.json.JSONException
import org.json.JSONObject

abstract class CachedDataParser {
    companion object {
        @JvmStatic
        fun <T : CommonCached> parseCachedList(json: JSONObject?, clazz: Class<T>): List<T>? {
            if (json == null) {
                return null
            }
            try {
                val result = CollectionUtils.newArrayListOf() as ArrayList<T>
                val jsonArray = json.getJSONArray("cacheList")
                for (i in 0 until jsonArray.length()) {
                    // A failing item, including one whose digest is null, is logged and skipped.
                    // For items [ok, bad, ok], the result holds two entries.
                    try {
                        val item = jsonArray.getJSONObject(i)
                        val cached = clazz.newInstance()
                        // A null instance stops the loop but keeps the entries gathered so far.
                        if (cached == null) {
                            break
                        }
                        cached.digest = cached.getDigest(item!!)!!
                        cached.response = item.toString()
                        result.add(cached)
                    } catch (e: JSONException) {
                        SystemUpdateLog.errorMessage(
                            "DataParser",
                            "Exception when parse cachedDownload: $e"
                        )
                    } catch (e: Exception) {
                        SystemUpdateLog.errorMessage(
                            "DataParser",
                            "Exception when parse cachedDownload: $e"
                        )
                    }

                }
                return result
            } catch (e: JSONException) {
                SystemUpdateLog.errorMessage(
                    "DataParser",
                    "Exception when parse cachedDownload: $e"
                )
            }
            return null
        }
    }


}
