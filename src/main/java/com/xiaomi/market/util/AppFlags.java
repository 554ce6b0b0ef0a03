package com.xiaomi.market.util;

/**
 * The name part of the code uses for AppUtils and its debug flags. The debug-only paths follow
 * AppUtils.isStaging, copied here when the debug flags are read (AppUtils.initDebugFlags).
 */
public abstract class AppFlags extends AppUtils {
    public static boolean DEBUG;
    public static boolean isDebug;
    public static boolean IS_STAGING;
    /** Self-update is left out of debug runs. */
    public static boolean USE_LESS;

    static void onDebugFlagsRead() {
        DEBUG = isStaging;
        isDebug = isStaging;
        IS_STAGING = isStaging;
        USE_LESS = isStaging;
    }
}
