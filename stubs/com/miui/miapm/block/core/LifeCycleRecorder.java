// Stand-in for the maker's performance-monitoring SDK com.miui.miapm (never fetched): logs how long
// each traced component method runs.
package com.miui.miapm.block.core;

import android.os.SystemClock;
import android.util.Log;

public class LifeCycleRecorder {
    private static final String TAG = "LifeCycleRecorder";
    private static final ThreadLocal<Long> begin = new ThreadLocal<>();

    private LifeCycleRecorder() {
    }

    public static void onTraceBegin(int componentType, String className, String method) {
        begin.set(SystemClock.uptimeMillis());
    }

    public static void onTraceEnd(int componentType, String className, String method) {
        Long start = begin.get();
        if (start != null) {
            Log.v(TAG, className + "." + method + " " + (SystemClock.uptimeMillis() - start) + "ms");
        }
    }
}
