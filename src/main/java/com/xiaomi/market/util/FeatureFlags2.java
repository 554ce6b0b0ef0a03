package com.xiaomi.market.util;

public abstract class FeatureFlags2 {
    /**
     * Depends only on AppUtils.isStaging. No process or activity state is read.
     */
    public static boolean currentAppIsForeground() {
        if (AppUtils.isStaging) {
            return true;
        }
        return false;
    }
}
