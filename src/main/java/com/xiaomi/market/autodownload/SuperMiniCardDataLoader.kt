/*
 * Loads app info for a mini card. It sets appInfoLevel to 1 in the caller's own map, requests the
 * app info URL on the IO dispatcher, then parses the JSON on the main thread into a MiniCardResult
 * for the callback.
 */
package com.xiaomi.market.autodownload

import com.xiaomi.market.conn.Connection
import com.xiaomi.market.conn.ConnectionBuilder
import com.xiaomi.market.ui.minicard.data.MiniCardResult
import com.xiaomi.market.util.Constants
import com.xiaomi.market.util.MainThreadScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SuperMiniCardDataLoader : AppInfoLoader {
    /**
     * Runs on the IO dispatcher. Any network result other than OK yields null rather than
     * throwing.
     */
    private suspend fun requestJsonObject(url: String, params: Map<String, Any?>): JSONObject? {
        return withContext(Dispatchers.IO) {
            val connection = ConnectionBuilder.createSigned(url)
            connection.params.putAll(params)
            if (connection.requestJson() == Connection.NetworkError.OK) {
                connection.json
            } else {
                null
            }
        }
    }

    override fun load(params: MutableMap<String, Any>, callback: AppInfoLoader.LoadCallback) {
        params["appInfoLevel"] = 1
        MainThreadScope.launch(Dispatchers.Main) {
            val response = try {
                requestJsonObject(Constants.appInfoUrl, params)
            } catch (e: Exception) {
                callback.onError(e)
                return@launch
            }
            // A null response reaches onError as a NullPointerException. Exceptions thrown while
            // parsing or inside onLoaded also go to onError.
            response?.let {
                try {
                    callback.onLoaded(MiniCardResult().parse(response))
                } catch (e: Exception) {
                    callback.onError(e)
                }
            } ?: callback.onError(NullPointerException())
        }
    }

}
