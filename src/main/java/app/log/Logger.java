/*
 * Routes tagged log calls at five numbered levels to logcat and, on request, to a log file. Every
 * public entry point funnels into dispatch. Dispatch does nothing unless logging is switched on,
 * and it prefixes the tag. It prints error, warn and info always, but debug and verbose only when
 * debug is enabled. When the file flag is set it hands the entry to PersistentLogger, and it
 * prints messages over 3000 characters in pieces.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;
import config.FeatureSwitch;

/**
 * Util for log
 * Levels: 0 error, 1 warn, 2 info, 3 debug, 4 verbose.
 */
public abstract class Logger {

    /**
     * set msg to file
     */
    public abstract static class DebugLogger {
        public static void debugToFile(String tag, String msg) {
            // Level 3 entries go to the file whenever logging is enabled, even with debug off; the
            // logcat copy still needs debug enabled.
            dispatchWithFile(tag, msg, null, 3, true);
        }
    }

    static void dispatchWithFile(String tag, String msg, Throwable e, int msgType, boolean toFile) {
        dispatch(tag, msg, e, msgType, toFile);
    }

    /**
     * prefix tag
     */
    public static String prefixTag(String tag) {
        return "MiPicks-" + tag;
    }

    /**
     * send debug msg
     */
    public static void debug(String tag, String msg) {
        // Checked here as well as in dispatch, so debug entries need both logging and debug
        // switched on.
        if (FeatureSwitch.isDebugEnabled()) {
            logAtLevel(tag, msg, null, 3);
        }
    }

    /**
     * send debug msg with throwable
     */
    public static void debugWithThrowable(String tag, String msg, Throwable e) {
        if (FeatureSwitch.isDebugEnabled()) {
            logAtLevel(tag, msg, e, 3);
        }
    }

    /**
     * send error msg
     */
    public static void error(String tag, String msg) {
        logAtLevel(tag, msg, null, 0);
    }

    /**
     * send error msg with throwable
     */
    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        logAtLevel(tag, msg, e, 0);
    }

    /**
     * send error msg
     */
    public static void errorFormatted(String tag, String msgFormat, Object... params) {
        // The message is formatted before any switch is checked, so a format mismatch throws even
        // when logging is off.
        logAtLevel(tag, String.format(msgFormat, params), null, 0);
    }

    /**
     * send info msg
     */
    public static void info(String tag, String msg) {
        logAtLevel(tag, msg, null, 2);
    }

    private static void logAtLevel(String tag, String msg, Throwable e, int msgType) {
        dispatch(tag, msg, e, msgType, false);
    }

    private static void dispatch(final String tag, final String msg, final Throwable e, final int msgType, final boolean toFile) {
        if (FeatureSwitch.isLogEnabled()) {
            String tagWithPrefix = prefixTag(tag);
            // Levels 0 to 2 always reach logcat; 3, 4 or any other number only when debug is
            // enabled.
            if (FeatureSwitch.isDebugEnabled()
                    || msgType == 0
                    || msgType == 1
                    || msgType == 2) {
                logChunked(tagWithPrefix, msg, e, msgType);

            }

            // The file copy does not depend on the level test above.
            if (toFile) {
                PersistentLogger.writeEntryAsync(tagWithPrefix, msg, e, msgType);
            }
        }
    }

    private static void logToAndroid(String tag, String msg, Throwable e, int msgType) {

        // A null message is turned into empty text, so it prints as an empty line.
        if (msg == null) {
            msg = "";
        }

        // A level outside 0 to 4 matches no branch and prints nothing.
        if (e == null) {
            if (msgType == 0) {
                Log.e(tag, msg);
            } else if (msgType == 1) {
                Log.w(tag, msg);
            } else if (msgType == 2) {
                Log.i(tag, msg);
            } else if (msgType == 3) {
                Log.d(tag, msg);
            } else if (msgType == 4) {
                Log.v(tag, msg);
            }


        } else {

            if (msgType == 0) {
                Log.e(tag, msg, e);
            } else if (msgType == 1) {
                Log.w(tag, msg, e);
            } else if (msgType == 2) {
                Log.i(tag, msg, e);
            } else if (msgType == 3) {
                Log.d(tag, msg, e);
            } else if (msgType == 4) {
                Log.v(tag, msg, e);
            }

        }

    }

    private static void logChunked(String tag, String msg, Throwable e, int msgType) {
        if (TextUtils.isEmpty(msg) || msg.length() <= 3000) {
            logToAndroid(tag, msg, e, msgType);
            return;
        }

        // logcat truncates long lines, so split into chunks of 3000 chars
        for (int i = 0; i <= msg.length() / 3000; i++) {

            // A 6500-character message runs i = 0..2 and gives pieces 0-3000, 3000-6000 and
            // 6000-6500. At exactly 6000 characters the last pass has start equal to end and is
            // skipped.
            int start = i * 3000;
            int end = Math.min(msg.length(), (i + 1) * 3000);

            if (start >= end) {
                continue;
            }

            // The throwable goes with every piece, so its trace prints once per piece.
            logToAndroid(tag, msg.substring(start, end), e, msgType);

        }
    }

    /**
     * send verbose msg
     */
    public static void verbose(String tag, String msg) {
        logAtLevel(tag, msg, null, 4);
    }

    /**
     * send verbose msg
     */
    public static void verboseFormatted(String tag, String msgFormat, Object... params) {
        logAtLevel(tag, String.format(msgFormat, params), null, 4);
    }

    /**
     * send warn msg
     */
    public static void warn(String tag, String msg) {
        logAtLevel(tag, msg, null, 1);
    }

    /**
     * send warn msg with throwable
     */
    public static void warnWithThrowable(String tag, String msg, Throwable e) {
        logAtLevel(tag, msg, e, 1);
    }
}
