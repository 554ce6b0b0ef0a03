package com.xiaomi.market.util;

/**
 * Device and platform-version checks.
 */
public abstract class DeviceUtils {

    /** Android 13 (API 33) or later. */
    public static boolean isAtLeastTiramisu() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU;
    }
}
