/*
 * Writes Android log lines under tags prefixed with "SystemUpdate-". There is one public method
 * per level, plus a TaggedLogger twin that goes through the same path. Every call reaches
 * logWithFilter, which always prints error, warn and info but prints debug or verbose only when
 * enabled is true. It splits long messages into chunks and then calls NetworkRegionUtils.flush,
 * even when nothing was printed.
 */
package com.xiaomi.market.util;

import android.text.TextUtils;
import android.util.Log;

public abstract class SystemUpdateLog {
    /**
     * A global switch read on every call. It gates debug and verbose output only; error, warn and
     * info are printed regardless.
     */
    public static boolean enabled;

    public static String tagName(String tag) {
        return "SystemUpdate-" + tag;
    }

    /**
     * Checks enabled before calling log, so a disabled debug call does no further work; debugf
     * also skips String.format in that case.
     */
    public static void debug(String tag, String msg) {
        if (enabled) {
            log(tag, msg, null, LEVEL_DEBUG);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        if (enabled) {
            log(tag, msg, t, LEVEL_DEBUG);
        }
    }

    public static void debugf(String tag, String format, Object... args) {
        if (enabled) {
            String msg = String.format(format, args);
            log(tag, msg, null, LEVEL_DEBUG);
        }
    }

    /**
     * Logs an empty message with the exception attached, so the stack trace is the content.
     */
    public static void error(String tag, Exception error) {
        log(tag, "", error, LEVEL_ERROR);
    }

    public static void errorMessage(String tag, String errorMessage) {
        log(tag, errorMessage, null, LEVEL_ERROR);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        log(tag, msg, t, LEVEL_ERROR);
    }

    /**
     * The format always runs, so a bad pattern or argument throws IllegalFormatException to the
     * caller.
     */
    public static void errorf(String tag, String format, Object... args) {
        String msg = String.format(format, args);
        log(tag, msg, null, LEVEL_ERROR);
    }

    public static void info(String tag, String msg) {
        log(tag, msg, null, LEVEL_INFO);
    }

    public static void infoWithThrowable(String tag, String msg, Throwable t) {
        log(tag, msg, t, LEVEL_INFO);
    }

    public static void infof(String tag, String format, Object... args) {
        String msg = String.format(format, args);
        log(tag, msg, null, LEVEL_INFO);
    }

    private static void log(String restTag, String msg, Throwable t, int level) {
        logWithFilter(restTag, msg, t, level, false);
    }

    private static void logWithFilter(String restTag, String msg, Throwable t, int level, boolean tagged) {
        String tag = tagName(restTag);

        // Levels are compared only for equality, so the numeric order of the LEVEL constants does
        // not matter here.
        if (level == LEVEL_ERROR || level == LEVEL_WARN || level == LEVEL_INFO || enabled) {
            logChunked(tag, msg, t, level);
        }

        // Runs after every call, including debug and verbose calls that were filtered out.
        NetworkRegionUtils.flush();
    }

    /**
     * A null message is logged as empty. A level outside the five constants prints nothing.
     */
    private static void printToLog(String tag, String msg, Throwable t, int level) {
        if (msg == null) msg = "";
        if (t != null) {
            switch (level) {
                case LEVEL_ERROR:
                    Log.e(tag, msg, t);
                    break;
                case LEVEL_WARN:
                    Log.w(tag, msg, t);
                    break;
                case LEVEL_INFO:
                    Log.i(tag, msg, t);
                    break;
                case LEVEL_DEBUG:
                    Log.d(tag, msg, t);
                    break;
                case LEVEL_VERBOSE:
                    Log.v(tag, msg, t);
                    break;
            }
        } else {
            switch (level) {
                case LEVEL_ERROR:
                    Log.e(tag, msg);
                    break;
                case LEVEL_WARN:
                    Log.w(tag, msg);
                    break;
                case LEVEL_INFO:
                    Log.i(tag, msg);
                    break;
                case LEVEL_DEBUG:
                    Log.d(tag, msg);
                    break;
                case LEVEL_VERBOSE:
                    Log.v(tag, msg);
                    break;
            }
        }
    }

    /**
     * Splits messages longer than 3000 characters. For 7000 characters the loop runs i = 0..2 and
     * prints [0,3000), [3000,6000) and [6000,7000). For exactly 6000 characters the third pass has
     * start == end and is skipped by the check. Any throwable is attached to every chunk.
     */
    private static void logChunked(String tag, String msg, Throwable t, int level) {
        if (!TextUtils.isEmpty(msg) && msg.length() > MAX_LOG_LINE_LENGTH) {
            for (int i = 0; i <= msg.length() / MAX_LOG_LINE_LENGTH; i++) {
                int start = i * MAX_LOG_LINE_LENGTH;
                int end = Math.min(msg.length(), (i + 1) * MAX_LOG_LINE_LENGTH);
                if (start < end) {
                    printToLog(tag, msg.substring(start, end), t, level);
                }
            }
        } else {
            printToLog(tag, msg, t, level);
        }
    }

    /**
     * Filtered in logWithFilter, so verbose output appears only when enabled is true.
     */
    public static void verbose(String tag, String msg) {
        log(tag, msg, null, LEVEL_VERBOSE);
    }

    public static void warning(String tag, String msg) {
        log(tag, msg, null, LEVEL_WARN);
    }

    public static void warningWithThrowable(String tag, String msg, Throwable t) {
        log(tag, msg, t, LEVEL_WARN);
    }

    /**
     * Offers the same levels as the outer methods, but debug calls are not pre-checked. The
     * enabled filter in logWithFilter still drops them, although debugf has already run
     * String.format by then.
     */
    public static abstract class TaggedLogger {
        public static void debug(String tag, String msg) {
            logWithFilter(tag, msg, null, LEVEL_DEBUG);
        }

        public static void debugf(String tag, String format, Object... args) {
            String msg = String.format(format, args);
            logWithFilter(tag, msg, null, LEVEL_DEBUG);
        }

        public static void error(String tag, String msg) {
            logWithFilter(tag, msg, null, LEVEL_ERROR);
        }

        public static void errorWithThrowable(String tag, String msg, Throwable t) {
            logWithFilter(tag, msg, t, LEVEL_ERROR);
        }

        public static void errorf(String tag, String format, Object... args) {
            String msg = String.format(format, args);
            logWithFilter(tag, msg, null, LEVEL_ERROR);
        }

        public static void info(String tag, String msg) {
            logWithFilter(tag, msg, null, LEVEL_INFO);
        }

        public static void infof(String tag, String format, Object... args) {
            String msg = String.format(format, args);
            logWithFilter(tag, msg, null, LEVEL_INFO);
        }

        private static void logWithFilter(String restTag, String msg, Throwable t, int level) {
            SystemUpdateLog.logWithFilter(restTag, msg, t, level, true);
        }

        public static void verbose(String tag, String msg) {
            logWithFilter(tag, msg, null, LEVEL_VERBOSE);
        }

        public static void warning(String tag, String msg) {
            logWithFilter(tag, msg, null, LEVEL_WARN);
        }
    }

    private static final int LEVEL_ERROR = 0;
    private static final int LEVEL_WARN = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_DEBUG = 3;
    private static final int LEVEL_VERBOSE = 4;

    /**
     * Chunk size for logChunked, in characters.
     */
    private static final int MAX_LOG_LINE_LENGTH = 3000;
}
