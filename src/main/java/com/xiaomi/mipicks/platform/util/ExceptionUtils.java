/*
 * Reports a Throwable in one of two ways. In debug or alpha builds it rethrows it wrapped in a
 * RuntimeException. Otherwise it logs it and passes it to TraceManager, using the throwable's
 * class name as the event type when none is given.
 */
package com.xiaomi.mipicks.platform.util;

import app.device.DeviceFlags;
import app.log.Logger;

import com.xiaomi.mipicks.platform.track.TraceManager;

import config.FeatureSwitch;

/**
 * 用来记录一些已经不可恢复的错误
 *
 * @see #reportException
 */
public abstract class ExceptionUtils {

    public static void reportException(Throwable t) {
        // Passes no type or message, so the type later falls back to the throwable's class name.
        ExceptionUtils.handleException(null, null, t);
    }

    private static void handleException(String exceptionDataType, String message, Throwable t) {
        String desc = StringUtils.joinNonEmpty(" | ", exceptionDataType, message);
        String customDesc = StringUtils.joinNonEmpty(" | ", message, null != t ? t.toString() : null);
        //Exception是否可捕获
        final boolean throwException = FeatureSwitch.isDebug() || DeviceFlags.alpha;

        // Throwing here skips all logging below, so in debug and alpha builds the error surfaces
        // as a crash instead of being recorded.
        if (throwException) {
            if (null == t) {
                throw new RuntimeException(desc);
            } else {
                throw new RuntimeException(desc, t);
            }
        }

        Logger.errorWithThrowable("ExceptionUtils", desc, t);

        // With neither a type nor a throwable there is nothing to identify the error, so only an
        // error log line is written.
        if (null == exceptionDataType) {
            if (null == t) {
                Logger.error("ExceptionUtils", "need info to identify an exception");
                return;
            } else {
                exceptionDataType = t.getClass().getName();
            }
        }

        if (null != t) {
            TraceManager.logError(t, exceptionDataType, null);
            Logger.errorWithThrowable("ExceptionUtils", exceptionDataType, t);
        }

        // Written even when t is null, as long as a type was given.
        Logger.warn("ExceptionUtils", "event: " + exceptionDataType + ", reportMessage: " + customDesc);
    }
}
