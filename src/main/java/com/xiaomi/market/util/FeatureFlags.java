/*
 * Reports two feature switches, both fixed at false.
 */
package com.xiaomi.market.util;

public abstract class FeatureFlags {
    public static boolean isFeatureEnabled() {
        return false;
    }

    public static boolean isAltFeatureEnabled() {
        return false;
    }
}
