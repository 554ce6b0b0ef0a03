package com.xiaomi.mipicks.common.net.dns

import com.xiaomi.mipicks.platform.util.StringUtils
import java.net.InetAddress

/**
 * Matches an address whose host address equals the IP held by [selfIpDbBean].
 */
internal class ChangeIpWeightMatcher(
    private val selfIpDbBean: DnsHostResolver
) : (InetAddress) -> Boolean {

    fun matchesHostAddress(inetAddress: InetAddress): Boolean {
        // Compares text, not bytes, so the stored IP must be written in the same form hostAddress
        // returns.
        return StringUtils.textEquals(inetAddress.hostAddress, selfIpDbBean.dnsHost)
    }
    override fun invoke(inetAddress: InetAddress): Boolean {
        return matchesHostAddress(inetAddress)
    }
}
