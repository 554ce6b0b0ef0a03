/*
 * Serves hosts that match HttpDns.isMiHost from the SelfDnsCloudConfig IP list, labelling each
 * address with the queried host, and records in HttpDns whether that path was used.
 */
package com.xiaomi.mipicks.common.net

import app.log.Logger
import com.xiaomi.mipicks.common.net.dns.SelfDnsCloudConfig
import java.net.InetAddress
import okhttp3.Dns

/**
 * @Desc: 自建DNS
 */
internal class SelfDnsResolver: Dns {

    private val TAG = "HttpDns"

    override fun lookup(hostname: String): List<InetAddress> {

        if (HttpDns.isMiHost(hostname)) {
            // The strategy is rechecked because MI_DNS outranks SELF_DNS; any matching host that
            // falls through clears the active flag.
            if (HttpDns.getDnsStrategy() == DnsStrategy.SELF_DNS) {
                val ipList = SelfDnsCloudConfig.instance.getIpList()
                if (!ipList.isNullOrEmpty()) {
                    Logger.d(TAG, "Self Dns, ipList size = ${ipList.size}")
                    HttpDns.setSelfDnsActive(true)
                    return HttpDns.toInetAddresses(ipList, hostname)
                }
            }
            HttpDns.setSelfDnsActive(false)
        }

        return emptyList()
    }

}
