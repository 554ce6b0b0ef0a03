/*
 * Lists the network kinds, each carrying a short label such as "wifi" or "4G" in its public type
 * field.
 */
package com.xiaomi.mipicks.platform.net;

public enum NetworkType {
    /**
     * 未知网络
     */
    TYPE_UNKNOWN("unknown"),
    /**
     * WiFi
     */
    TYPE_WIFI("wifi"),
    /**
     * 2G
     */
    TYPE_2G("2G"),
    /**
     * 3G
     */
    TYPE_3G("3G"),
    /**
     * 4G
     */
    TYPE_4G("4G"),
    /**
     * 5G
     */
    TYPE_5G("5G");

    public final String type;

    NetworkType(String type) {
        this.type = type;
    }
}
