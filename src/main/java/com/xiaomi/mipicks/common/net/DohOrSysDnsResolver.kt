/*
 * Merges the shared HttpDns.lookup result with backup addresses that HostManager holds for the
 * same host, and logs whether DoH or system DNS was the source.
 */
package com.xiaomi.mipicks.common.net

import app.log.Logger
import java.net.InetAddress
import okhttp3.Dns

/**
 * @Desc: DOH + System DNS
 */
internal class DohOrSysDnsResolver: Dns {

    private val TAG = "HttpDns"

    override fun lookup(hostname: String): List<InetAddress> {
        val ip = HttpDns.lookup(hostname)
        val backupIps = HostManager.getInstance().getHostsFor(hostname)
        // InetAddress equality compares addresses, so the LinkedHashSet drops backup IPs already
        // resolved and keeps resolved ones first; e.g. resolved [A, B] plus backup [B, C] gives
        // [A, B, C].
        return if (backupIps.isNotEmpty()) {
            Logger.d(TAG, "${if (DohManager.isEnabled()) "DOH_DNS" else "System Dns"}, ip = ${ip.size} + backupIps = ${backupIps.size}")
            // 合并解析结果与备用IP，并去重
            (LinkedHashSet<InetAddress>() + ip + HttpDns.toInetAddresses(backupIps, hostname)).toList()
        } else {
            Logger.d(TAG, "${if (DohManager.isEnabled()) "DOH_DNS" else "System Dns"}, ip = ${ip.size}")
            ip
        }
    }

}
