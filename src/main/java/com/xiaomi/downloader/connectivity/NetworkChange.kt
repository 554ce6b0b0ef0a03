/*
 * Maps a before-and-after pair of network-type codes from a connectivity change to a named
 * transition, through the single factory fromTransition.
 */
package com.xiaomi.downloader.connectivity

enum class NetworkChange {
    UNKNOWN,
    NO_CHANGE,

    WIFI_2_MOBILE,
    WIFI_2_NONE,

    MOBILE_2_WIFI,
    MOBILE_2_NONE,

    NONE_2_MOBILE,
    NONE_2_WIFI;

    companion object {
        // 网络类型：0 = 无网络，1 = 移动网络，2 = WiFi
        fun fromTransition(from: Int, to: Int): NetworkChange {
            // Equal codes, or any code outside 0 to 2, fall through to NO_CHANGE, so this factory
            // never returns UNKNOWN.
            return when {
                from == 2 && to == 1 -> WIFI_2_MOBILE
                from == 2 && to == 0 -> WIFI_2_NONE
                from == 1 && to == 2 -> MOBILE_2_WIFI
                from == 1 && to == 0 -> MOBILE_2_NONE
                from == 0 && to == 1 -> NONE_2_MOBILE
                from == 0 && to == 2 -> NONE_2_WIFI
                else -> NO_CHANGE
            }
        }
    }
}
