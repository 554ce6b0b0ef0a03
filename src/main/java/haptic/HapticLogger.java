package haptic;

import android.util.Log;

import miuix.core.util.SystemProperties;

public abstract class HapticLogger {
    /**
     * Read once when the class loads, so changing the property later has no effect until the
     * process restarts.
     */
    private static final boolean logEnabled = SystemProperties.getBoolean("log.miuix.haptic.enabled", false);

    // Logs with a stack trace so the caller can be traced.
    public static void log(String message) {
        if (logEnabled) {
            Log.d("MiuixHaptic", message, new Throwable());
        }
    }
}
