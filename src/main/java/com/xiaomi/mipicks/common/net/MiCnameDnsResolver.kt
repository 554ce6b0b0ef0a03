/*
 * For hosts that match HttpDns.isMiHost, resolves the origin of the backup domain from
 * HttpDnsManager through HttpDns.lookup; otherwise returns an empty list.
 */
package com.xiaomi.mipicks.common.net

import com.xiaomi.httpdns.HttpDnsManager
import java.net.InetAddress
import okhttp3.Dns

/**
 * @Desc: 对Global Host使用智能DNS SDK提供的备用域名进行解析
 */
internal class MiCnameDnsResolver: Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        if (HttpDns.isMiHost(hostname)) {
            HttpDnsManager.getInstance().getBackUpDomain(hostname)?.origin?.run {
                return HttpDns.lookup(this)
            }
        }
        return emptyList()
    }

}
