/*
 * Delegates to the HttpDnsManager SDK, logs the count only when it returns a list, and turns a
 * null result into an empty list.
 */
package com.xiaomi.mipicks.common.net

import app.log.Logger
import com.xiaomi.httpdns.HttpDnsManager
import java.net.InetAddress
import okhttp3.Dns

internal class MiDnsResolver : Dns {

    private val TAG = "HttpDns"

    override fun lookup(hostname: String): List<InetAddress> {
        val ip = HttpDnsManager.getInstance().getHttpDnsInetAddress(hostname)
        if (ip != null) {
            Logger.debug(TAG, "MI_DNS, ip = ${ip.size}")
        }
        return ip ?: emptyList()
    }
}
