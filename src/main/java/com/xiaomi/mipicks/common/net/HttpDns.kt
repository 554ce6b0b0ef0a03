/*
 * The companion object holds lazily built resolver singletons and the shared lookup routine those
 * resolvers call back into. lookup picks the DNS SDK, DoH or system DNS, then moves IPv4 first
 * when the first answer is a stored failed IPv6 address. getDnsStrategy and isMiHost decide where
 * DefaultDnsResolver sends a host.
 */
package com.xiaomi.mipicks.common.net

import com.xiaomi.mipicks.platform.pref.PrefFile
import com.zili.doh.InnovationDoh
import config.ConfigStore
import app.log.Logger
import prefs.PrefStore
import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import kotlin.LazyThreadSafetyMode
import okhttp3.Dns

/**
 * @Desc: 封装okhttp的Dns.lookup，支持多种解析方式
 */
abstract class HttpDns : Dns {

    companion object {

        private const val TAG = "HttpDns"

        // 系统DNS or DOH
        private val DOH_OR_SYS_DNS: Dns by lazy {
            DohOrSysDnsResolver()
        }

        // 自建DNS
        private val SELF_DNS: Dns by lazy {
            SelfDnsResolver()
        }

        // CNAME DNS
        private val CNAME_DNS: Dns by lazy {
            CnameDnsResolver()
        }

        // 默认DNS，按解析策略分发
        private val DEFAULT_DNS: Dns by lazy {
            DefaultDnsResolver()
        }

        // 智能DNS SDK
        private val MI_DNS: Dns by lazy {
            MiDnsResolver()
        }

        // 智能DNS SDK的备用域名解析
        private val MI_CNAME_DNS: Dns by lazy {
            MiCnameDnsResolver()
        }

        // 是否启用智能DNS SDK的开关
        private val enableMiDnsSdk: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Read from ConfigStore once on first access and then cached for the process, unlike
            // c_selfDns, which getDnsStrategy rereads on each call.
            ConfigStore.getValue("enableMiDnsSDK", false)
        }

        internal fun getDohOrSysDns(): Dns = DOH_OR_SYS_DNS

        internal fun getSelfDns(): Dns = SELF_DNS

        internal fun getMiDns(): Dns = MI_DNS

        fun isEnableMiDnsSdk(): Boolean = enableMiDnsSdk

        private var selfDnsActive: Boolean = false

        fun setSelfDnsActive(value: Boolean) {
            selfDnsActive = value
        }

        /**
         * With the SDK switch on, this goes through MiDnsResolver; otherwise DohManager selects
         * InnovationDoh.DOH_DNS or OkHttp's Dns.SYSTEM.
         */
        internal fun lookup(hostname: String): List<InetAddress> {
            return try {
                val addresses = if (isEnableMiDnsSdk()) {
                    getMiDns().lookup(hostname)
                } else {
                    val dns = if (DohManager.isEnabled()) InnovationDoh.DOH_DNS else Dns.SYSTEM
                    dns.lookup(hostname)
                }

                // When the first answer is a known failed IPv6 address, IPv4 entries are moved
                // ahead so that connections try them first.
                if (isIpv6Blocked(addresses)) {
                    return sortIpv4First(addresses)
                }
                addresses
            } catch (ex: UnknownHostException) {
                // Only UnknownHostException becomes an empty list; other exceptions reach the
                // caller.
                emptyList()
            }
        }

        /**
         * 检测 IPv6 是否已被阻断
         */
        private fun isIpv6Blocked(addresses: List<InetAddress>): Boolean {
            val ipv6List =
                PrefStore.getValue("ipv6_address_list", emptySet(), PrefFile.CONNECT_FAIL_IPV6)
            // An empty result counts as not blocked, which also guards the index-0 read below.
            if (addresses.isEmpty()) {
                Logger.e(TAG, "dns lookup result is empty")
                return false
            }
            val ipv6Address = addresses.map { it.hostAddress }
            // Only the first address is checked; e.g. a first address "2001:db8::1" that is in the
            // stored set returns true.
            return ipv6List.contains(ipv6Address[0])
        }

        internal fun toInetAddresses(ipList: List<String>, host: String): List<InetAddress> {
            val addresses = mutableListOf<InetAddress>()
            val result = mutableListOf<InetAddress>()

            for (ipAddress in ipList) {
                // getByAddress labels each address with the queried host and does no reverse
                // lookup; getByName parses an IP literal without a query.
                val address = InetAddress.getByAddress(host, InetAddress.getByName(ipAddress).address)
                addresses.add(address)
                result.add(address)
            }

            return result
        }

        /**
         * 对 DNS 查询结果进行排序：如果开启了检测 IPv6 是否已被阻断的逻辑，
         * DNS 查询时应总是优先选择 IPv4 地址，如果只有 IPv6 地址，再使用 IPv6 地址
         */
        private fun sortIpv4First(mAddress: List<InetAddress>): List<InetAddress> {
            val address = mutableListOf<InetAddress>()
            // IPv4 entries go to the head and the rest are appended, so [v6a, v4a, v6b] becomes
            // [v4a, v6a, v6b].
            mAddress.forEach { mAddresses ->
                // 排序 DNS 查询返回的地址列表，使 IPv4 地址优先
                if (mAddresses is Inet4Address) {
                    // 将 Inet4Address 地址添加到队列的开头
                    address.add(0, mAddresses)
                } else {
                    // 将其他类型的地址添加到队列的末尾
                    address.add(mAddresses)
                }
            }
            return address
        }

        internal fun getDnsStrategy(): DnsStrategy {
            // The order sets priority: the SDK switch beats c_selfDns, which beats DoH; system DNS
            // is the default.
            return when {
                isEnableMiDnsSdk() -> DnsStrategy.MI_DNS
                ConfigStore.getValue("c_selfDns", false) -> DnsStrategy.SELF_DNS
                DohManager.isEnabled() -> DnsStrategy.DOH_DNS
                else -> DnsStrategy.SYSTEM_DNS
            }
        }

        /**
         * 判断是否是需要特殊解析的Global Host
         */
        fun isMiHost(hostname: String): Boolean {
            // Matching is exact and case-sensitive, so "api.global.market.example" returns false.
            val ipHosts = listOf(
                "global.market.example",
                "in.global.market.example",
                "sg.global.market.example",
                "eu.global.market.example",
                "ru.global.market.example"
            )
            return ipHosts.contains(hostname)
        }
    }
}
