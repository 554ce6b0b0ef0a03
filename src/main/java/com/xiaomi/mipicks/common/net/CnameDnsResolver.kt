/*
 * For hosts accepted by HttpDns.isMiHost, resolves the first entry of the SelfDnsCloudConfig IP
 * list through HttpDns.lookup; other hosts, or a null or empty list, give an empty list.
 */
package com.xiaomi.mipicks.common.net

import com.xiaomi.mipicks.common.net.dns.SelfDnsCloudConfig
import java.net.InetAddress
import okhttp3.Dns

/**
 * @Desc: 对Global Host使用云控配置中的第一个CNAME域名进行解析
 */
internal class CnameDnsResolver: Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        if (HttpDns.isMiHost(hostname)) {
            val ipList = SelfDnsCloudConfig.instance.getIpList()
            val ipAddress = ipList?.firstOrNull()
            if (ipAddress != null) {
                return HttpDns.lookup(ipAddress)
            }
        }
        return emptyList()
    }

}
