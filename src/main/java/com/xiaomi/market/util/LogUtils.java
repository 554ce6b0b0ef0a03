/*
 * All public methods, nested ones included, end in the private log method, so its level check and
 * output format apply everywhere. The nested classes only forward under other names, and the
 * formatted variants build the message with String.format under Locale.US before any level check.
 */
package com.xiaomi.market.util;

import android.util.Log;

import java.util.Locale;

/**
 * The market's logging entry points, on logcat. Debug and verbose messages are written only while
 * debug logging is enabled.
 */
public abstract class LogUtils {
    /**
     * Debug logging; staging builds turn it on (AppUtils.initDebugFlags), FeatureSwitch reads it.
     */
    public static boolean enabled = false;

    /**
     * TaggedLogger has only static methods, so calls through this field resolve statically and the
     * object holds no state.
     */
    public static final TaggedLogger taggedLogger = new TaggedLogger();

    private static String format(String format, Object... args) {
        // Locale.US keeps numbers independent of the device locale: %.1f of 1.5 gives 1.5, never
        // 1,5.
        return String.format(Locale.US, format, args);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    /**
     * The message is formatted before log drops it, so a disabled debug call still pays for
     * String.format, and a format that does not fit its arguments throws IllegalFormatException
     * either way.
     */
    public static void debugf(String tag, String format, Object... args) {
        debug(tag, format(format, args));
    }

    /**
     * Logs at DEBUG, so nothing is written while enabled is false.
     */
    public static void eDebug(String tag, String format, Object... args) {
        debugf(tag, format, args);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Reached only with at least one extra argument; d(tag, msg) with a lone string binds to the
     * fixed-arity overload, so a % in that text is never parsed.
     */
    public static void d(String tag, String format, Object... args) {
        debugf(tag, format, args);
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void infoWithThrowable(String tag, String msg, Throwable t) {
        log(Log.INFO, tag, msg, t);
    }

    public static void infof(String tag, String format, Object... args) {
        info(tag, format(format, args));
    }

    public static void brief(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        infof(tag, format, args);
    }

    public static void warning(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void warningWithThrowable(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        warning(tag, msg);
    }

    public static void w(String tag, String msg) {
        warning(tag, msg);
    }

    public static void w(String tag, String format, Object... args) {
        warning(tag, format(format, args));
    }

    public static void errorMessage(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        errorMessage(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    public static void errorWithCause(String tag, String msg, Throwable t) {
        errorWithThrowable(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        errorMessage(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        errorWithThrowable(tag, msg, t);
    }

    /**
     * Java tries fixed-arity overloads before varargs, so e(tag, msg, throwable) binds to the
     * overload above and only other extra arguments reach String.format here.
     */
    public static void e(String tag, String format, Object... args) {
        errorMessage(tag, format(format, args));
    }

    private static void log(int level, String tag, String msg, Throwable t) {
        // Relies on Log's level order, VERBOSE 2 and DEBUG 3 below INFO 4: with enabled false a
        // DEBUG call returns here, while INFO, WARN and ERROR always pass.
        if (level < Log.INFO && !enabled) {
            return;
        }
        // Log.println rejects a null message, so null becomes an empty line.
        Log.println(level, tag, msg == null ? "" : msg);
        if (t != null) {
            // The trace is a second entry at the same level and tag; getStackTraceString gives an
            // empty string when an UnknownHostException is in the cause chain.
            Log.println(level, tag, Log.getStackTraceString(t));
        }
    }

    /** Old static-holder form of the same calls. */
    public static final class Companion {
        public static void d(String tag, String msg) {
            debug(tag, msg);
        }

        public static void i(String tag, String msg) {
            info(tag, msg);
        }

        public static void w(String tag, String msg) {
            warning(tag, msg);
        }

        public static void e(String tag, String msg) {
            errorMessage(tag, msg);
        }

        public static void e(String tag, String msg, Throwable t) {
            errorWithThrowable(tag, msg, t);
        }

        public static void iFormat(String tag, String format, Object... args) {
            infof(tag, format, args);
        }

        public static void eFormat(String tag, String format, Object... args) {
            // Qualified because Companion's own e methods hide LogUtils.e from a plain call here,
            // and none of them takes varargs.
            LogUtils.e(tag, format, args);
        }
    }

    public static final class TaggedLogger {
        public static void debug(String tag, String msg) {
            // Qualified: a plain debug call here would bind to TaggedLogger.debug itself and
            // recurse.
            LogUtils.debug(tag, msg);
        }

        public static void verbose(String tag, String msg) {
            LogUtils.verbose(tag, msg);
        }

        public static void info(String tag, String msg) {
            LogUtils.info(tag, msg);
        }

        public static void infof(String tag, String format, Object... args) {
            LogUtils.infof(tag, format, args);
        }

        public static void error(String tag, String msg) {
            errorMessage(tag, msg);
        }
    }

    public static final class Detailed {
        public static void d(String tag, String msg) {
            debug(tag, msg);
        }

        public static void i(String tag, String msg) {
            info(tag, msg);
        }

        public static void v(String tag, String msg) {
            verbose(tag, msg);
        }
    }

    public static final class Debug {
        public static void log(String tag, String msg) {
            debug(tag, msg);
        }
    }

    public static final class Errors {
        public static void log(String tag, String msg) {
            errorMessage(tag, msg);
        }
    }

    public static final class Logger {
        public static void error(String tag, String msg) {
            errorMessage(tag, msg);
        }
    }

    public static final class Persistent {
        public static void d(String tag, String msg) {
            debug(tag, msg);
        }

        public static void i(String tag, String msg) {
            info(tag, msg);
        }
    }

    /** Levels 0 error, 1 warn, 2 info, 3 debug, 4 verbose. */
    public static final class LocalLog {
        public static void write(String tag, String msg, Throwable t, int level) {
            // Any level outside 0 to 3, negative ones included, maps to VERBOSE, so for example
            // level 7 is dropped while enabled is false.
            log(level == 0 ? Log.ERROR : level == 1 ? Log.WARN : level == 2 ? Log.INFO
                    : level == 3 ? Log.DEBUG : Log.VERBOSE, tag, msg, t);
        }
    }
}
