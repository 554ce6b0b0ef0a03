/*
 * Funnels four report entry points into reportInternal, which throws a RuntimeException in staging
 * builds and otherwise logs the event, message and throwable.
 */
package com.xiaomi.market.util;

public abstract class ExceptionReporter {

    public static void report(String event) {
        reportInternal(event, null, null);
    }

    public static void reportWithMessage(String event, String message) {
        reportInternal(event, message, null);
    }

    public static void reportException(String event, Throwable throwable) {
        reportInternal(event, null, throwable);
    }

    public static void reportThrowable(Throwable throwable) {
        reportInternal(null, null, throwable);
    }

    private static void reportInternal(String event, String message, Throwable throwable) {
        // fullMessage (event and message) becomes the exception or log text, while reportMessage
        // (message and throwable text) goes into the warning line.
        final String fullMessage = StringUtils.joinNonEmpty(" | ", event, message);
        final String reportMessage =
                StringUtils.joinNonEmpty(" | ", message, throwable == null ? null : throwable.toString());

        // In staging every report aborts the caller with an unchecked exception, keeping the
        // throwable as its cause when there is one.
        if (AppFlags.isStaging) {
            if (throwable == null) {
                throw new RuntimeException(fullMessage);
            } else {
                throw new RuntimeException(fullMessage, throwable);
            }
        } else {
            LogUtils.errorWithThrowable("ExceptionUtils", fullMessage, throwable);
            String adjustedEvent = event;
            // With no event, the throwable's class name stands in, e.g. java.io.IOException; with
            // neither, only an error is logged and the warning is skipped.
            if (adjustedEvent == null) {
                if (throwable != null) {
                    adjustedEvent = throwable.getClass().getName();
                } else {
                    LogUtils.errorMessage("ExceptionUtils", "need info to identify an exception");
                    return;
                }
            }
            LogUtils.warning("ExceptionUtils",
                    "event: " + adjustedEvent + ", reportMessage: " + reportMessage);
        }
    }
}
