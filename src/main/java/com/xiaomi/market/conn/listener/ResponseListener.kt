package com.xiaomi.market.conn.listener

import okhttp3.Call

/**
 * Told of each OkHttp call that HttpEventListener watches: when it starts, and when it ends with
 * the host it reached, its timing stats (ms since the call began) and whether it succeeded.
 */
interface ResponseListener {
    fun onCallStart(callId: Int, call: Call)

    fun onCallFinished(callId: Int, call: Call, hostName: String, statMap: Map<String, Long>, success: Boolean)
}
