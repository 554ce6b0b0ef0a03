/*
 * Keeps an offset between server time and the device's elapsed-realtime clock. fetchServerTime
 * stores the offset after a successful response, and adjustTime adds it to an elapsed-realtime
 * reading.
 */
package com.xiaomi.market.util

import android.os.SystemClock
import com.xiaomi.market.conn.Connection
import com.xiaomi.market.conn.ConnectionBuilder
import com.xiaomi.market.model.ResultCallback

object ServerTimeUtils {
    @JvmStatic
    fun adjustTime(localTime: Long): Long {
        val serverLocalTimeDiff =
            PrefUtils.getLongWithDefault("key_server_local_diff_time", 0)
        // With no positive stored offset, the wall clock is returned and localTime is ignored.
        // Otherwise, an offset of 999,600 and a localTime of 500 give 1,000,100.
        return if (serverLocalTimeDiff <= 0) {
            System.currentTimeMillis()
        } else {
            localTime + serverLocalTimeDiff
        }
    }

    @JvmStatic
    fun fetchServerTime() {
        val url = Constants.serverTimeUrl
        val connection = ConnectionBuilder.createConnection(url)
            .setValidateCert(true)
            .setRetryCount(3500)
            .setRetryOnFailure(true)
            .build()
        connection.requestAsync(ResultCallback<Connection.Response> { response ->
            onServerTimeResponse(response)
        })
    }

    private fun onServerTimeResponse(response: Connection.Response) {
        if (response.error == Connection.NetworkError.OK) {
            val jsonObject = response.parseJson()
            // The offset is the server timestamp minus the time elapsed since boot, for example
            // 1,000,000 - 400 = 999,600. A missing field reads as 0.
            val timeDiff = jsonObject.optLong("serverTimestamp") - SystemClock.elapsedRealtime()
            PrefUtils.putLong("key_server_local_diff_time", timeDiff)
        }
    }
}
