/*
 * Gates android.util.Log calls behind the static enabled switch. Each method logs only when
 * enabled is true and msg is non-null, and returns Log's result; otherwise it returns -1.
 */
package app.log2;

import android.util.Log;

public abstract class DebugLogger {
    /**
     * Static and not volatile, so a change made on one thread has no visibility guarantee on
     * others.
     */
    public static boolean enabled = false;

    public static int debug(String tag, String msg) {
        if (enabled && msg != null) {
            return Log.d(tag, msg);
        }
        return -1;
    }

    public static int error(String tag, String msg) {
        if (enabled && msg != null) {
            return Log.e(tag, msg);
        }
        return -1;
    }

    public static int info(String tag, String msg) {
        if (enabled && msg != null) {
            return Log.i(tag, msg);
        }
        return -1;
    }

    public static int verbose(String tag, String msg) {
        if (enabled && msg != null) {
            return Log.v(tag, msg);
        }
        return -1;
    }

    public static int warning(String tag, String msg) {
        if (enabled && msg != null) {
            return Log.w(tag, msg);
        }
        return -1;
    }
}
