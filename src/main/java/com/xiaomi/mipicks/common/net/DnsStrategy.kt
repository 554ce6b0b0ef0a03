package com.xiaomi.mipicks.common.net

/**
 * ordinal and compareTo follow declaration order, so reordering the entries changes them.
 */
enum class DnsStrategy {
    MI_DNS,

    //doh Dns
    DOH_DNS,

    //自定义dnsProvider
    SELF_DNS,

    //系统DNS
    SYSTEM_DNS
}
