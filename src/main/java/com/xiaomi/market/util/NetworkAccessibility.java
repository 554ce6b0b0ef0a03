package com.xiaomi.market.util;

/**
 * Enumerates network reachability results, from reachable through captive portal to unknown.
 */
public enum NetworkAccessibility {
    ACCESSABLE, NOT_CONNECTED, CAPTIVE_PORTAL, OTHER_UNACCESSIBLE, NOT_SUPPORTED, UNKNOWN
}
