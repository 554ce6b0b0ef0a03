package app.util;

import android.text.TextUtils;
import android.util.Log;

public abstract class LogUtils {
    /**
     * Logs at debug level in pieces of at most 2048 characters; for example, a 5000-character
     * message is logged as 2048, 2048 and 904.
     */
    public static void logLong(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.length() > 2048) {
            while (message.length() > 2048) {
                Log.d(tag, message.substring(0, 2048));
                message = message.substring(2048);
            }
        }
        Log.d(tag, message);
    }
}
