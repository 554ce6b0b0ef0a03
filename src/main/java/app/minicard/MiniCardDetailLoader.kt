/*
 * Fetches mini card app details from the server and returns them as a MiniCardResponse. load adds
 * the requested data types to the caller's map and moves the request onto the connection executor.
 * There, fetchDetail makes the signed request and posts exactly one result to the main thread. A
 * thrown network error, a non-OK status and a parse failure all arrive as onError, and parsing
 * itself runs on the main thread.
 */
package app.minicard

import com.xiaomi.market.autodownload.AppInfoLoader
import com.xiaomi.market.conn.Connection
import com.xiaomi.market.conn.ConnectionBuilder
import com.xiaomi.market.conn.listener.NetworkStatManager
import com.xiaomi.market.util.Constants
import com.xiaomi.market.util.ThreadPools
import com.xiaomi.market.util.ThreadUtils2
import org.json.JSONObject

class MiniCardDetailLoader : AppInfoLoader {

    companion object {
        private fun fetchDetail(loader: MiniCardDetailLoader, params: MutableMap<String, Any>, callback: AppInfoLoader.LoadCallback) {
            val json: JSONObject?
            try {
                json = loader.requestDetail(Constants.miniCardAppUrl, params)
            } catch (e: Exception) {
                ThreadUtils2.runOnMainThread {
                    notifyError(callback, e)
                }
                return
            }

            // A null body, which requestDetail returns for any non-OK status, is reported as an
            // error carrying a NullPointerException.
            if (json == null) {
                ThreadUtils2.runOnMainThread {
                    notifyNoData(callback)
                }
            } else {
                ThreadUtils2.runOnMainThread {
                    notifySuccess(callback, json)
                }
            }
        }

        private fun notifyError(callback: AppInfoLoader.LoadCallback, e: Exception) {
            callback.onError(e)
        }

        private fun notifyNoData(callback: AppInfoLoader.LoadCallback) {
            callback.onError(NullPointerException())
        }

        /**
         * Parse exceptions are caught here, so the callback gets onError instead of an exception
         * on the main thread.
         */
        private fun notifySuccess(callback: AppInfoLoader.LoadCallback, json: JSONObject) {
            try {
                callback.onLoaded(MiniCardResponse().parseResponse(json))
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    private var types = "app,download"

    private fun requestDetail(url: String, map: MutableMap<String, Any>): JSONObject? {
        // With tracking enabled, the connection carries the miniReq_ user agent and verbose mode;
        // otherwise it is a plain signed connection. A null builder result throws at the !! and
        // reaches onError through fetchDetail.
        val conn = if (NetworkStatManager.isTrackingEnabled(true)) {
            ConnectionBuilder.createConnection(url)
                    .setUserAgent("miniReq_")
                    .setVerbose(true).buildSigned()!!
        } else {
            ConnectionBuilder.createSigned(url)!!
        }
        conn.getParams().apply {
            putAll(map)
            updateMarketVersion()
            addDeviceIds()
        }

        return if (conn.requestJson() === Connection.NetworkError.OK) {
            conn.getJson()
        } else null
    }

    override fun load(params: MutableMap<String, Any>, callback: AppInfoLoader.LoadCallback) {
        // This writes into the caller's map, so any type value the caller set is replaced with
        // "app,download".
        params.put("type", types)

        ThreadUtils2.runOnExecutor({
            fetchDetail(this, params, callback)
        }, ThreadPools.connectionExecutor)
    }
}
