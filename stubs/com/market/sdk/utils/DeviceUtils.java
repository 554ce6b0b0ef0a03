// Stand-in for the market SDK's device helper (com.market.sdk.utils, a library of the maker never
// fetched).
package com.market.sdk.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    private DeviceUtils() {
    }

    /** The SDK's update checks work on Android 5.0 (package installer sessions) and later. */
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
