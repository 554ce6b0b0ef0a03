// Stand-in for the market SDK's logger (com.market.sdk.utils, a library of the maker never fetched).
package com.market.sdk.utils;

import android.util.Log;

public class SdkLogger {
    private SdkLogger() {
    }

    public static void debugWithThrowable(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}
