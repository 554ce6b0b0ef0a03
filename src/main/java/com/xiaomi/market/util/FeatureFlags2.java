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

    /** A debuggable build: it runs as staging (AppUtils.initDebugFlags). */
    public static boolean isEnabled() {
        return config.FeatureSwitch.isDebug();
    }

    /** The build switches no device checks off. */
    public static boolean isDisabled() {
        return false;
    }

    /** Debug settings entries are offered in staging. */
    public static boolean isDebugEnabled() {
        return AppUtils.isStaging;
    }

    /** Locally set config values win over remote ones in staging. */
    public static boolean isDevOverrideEnabled() {
        return AppUtils.isStaging;
    }
}
