/*
 * Pairs each network kind with the short label in its type field; for example, TYPE_4G carries
 * "4G".
 */
package com.xiaomi.market.util;

public enum NetworkType {
    TYPE_UNKNOWN("unknown"),
    TYPE_WIFI("wifi"),
    TYPE_2G("2G"),
    TYPE_3G("3G"),
    TYPE_4G("4G"),
    TYPE_5G("5G");

    public final String type;

    private NetworkType(String type) {
        this.type = type;
    }
}
