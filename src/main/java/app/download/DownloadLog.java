/*
 * Forwards messages to SystemUpdateLog at debug, info, warning and error level. Each message is
 * prefixed with "[Download/Install] ", so download and install lines can be filtered together.
 * Each Format variant runs String.format first.
 */
package app.download;

import com.xiaomi.market.util.SystemUpdateLog;

public abstract class DownloadLog {
    public static void logDebug(String tag, String msg) { SystemUpdateLog.debug(tag, "[Download/Install] " + msg); }

    /**
     * A format string that does not match its arguments throws IllegalFormatException here, before
     * anything is logged.
     */
    public static void logDebugFormat(String tag, String format, Object... objs) {
        logDebug(tag, String.format(format, objs));
    }

    public static void logInfo(String tag, String format) { SystemUpdateLog.info(tag, "[Download/Install] " + format); }

    public static void logInfoFormat(String tag, String format, Object... args) {
        logInfo(tag, String.format(format, args));
    }

    public static void logWarn(String tag, String msg) { SystemUpdateLog.warning(tag, "[Download/Install] " + msg); }

    public static void logWarnFormat(String tag, String format, Object... args) {
        logWarn(tag, String.format(format, args));
    }

    public static void logError(String tag, String msg) { SystemUpdateLog.errorMessage(tag, "[Download/Install] " + msg);}

    public static void logErrorFormat(String tag, String format, Object... args) {
        logError(tag, String.format(format, args));
    }
}
