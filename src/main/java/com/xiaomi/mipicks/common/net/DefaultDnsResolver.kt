/*
 * Routes each lookup by host and strategy. Hosts outside HttpDns.isMiHost always go to the
 * DoH-or-system resolver. Matching hosts follow getDnsStrategy to the self-built, DNS SDK or
 * DoH-or-system resolver.
 */
package com.xiaomi.mipicks.common.net

import com.xiaomi.mipicks.common.net.dns.SelfDnsCloudConfig
import java.net.InetAddress
import okhttp3.Dns

/**
 * @Desc: 默认DNS，按解析策略选择具体的解析方式
 */
internal class DefaultDnsResolver: Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        if (HttpDns.isMiHost(hostname)) {
            return when (HttpDns.getDnsStrategy()) {
                DnsStrategy.SELF_DNS -> {
                    // The elvis fallback fires only when the config list is null or empty. If the
                    // list has an entry, whatever SelfDnsResolver returns is the result, even an
                    // empty list.
                    SelfDnsCloudConfig.instance.getIpList()?.firstOrNull()?.let {
                        HttpDns.getSelfDns().lookup(hostname)
                    } ?: HttpDns.getDohOrSysDns().lookup(hostname)
                }
                DnsStrategy.MI_DNS -> {
                    HttpDns.getMiDns().lookup(hostname)
                }
                else -> {
                    HttpDns.getDohOrSysDns().lookup(hostname)
                }
            }
        }
        return HttpDns.getDohOrSysDns().lookup(hostname)
    }

}
