// Stand-in for the maker's performance-monitoring SDK com.miui.miapm (never fetched): records
// component and click events to the log.
package com.miui.miapm.record;

import android.util.Log;
import android.view.View;

public class EventRecorder {
    private static final String TAG = "EventRecorder";

    private EventRecorder() {
    }

    /** A call into a component: type (4 receiver, 6 provider), class path, method. */
    public static void recordComponentEvent(int componentType, String className, String method) {
        Log.v(TAG, componentType + " " + className + "." + method);
    }

    public static void recordViewEvent(View view, String method) {
        Log.v(TAG, view.getClass().getName() + "." + method);
    }
}
