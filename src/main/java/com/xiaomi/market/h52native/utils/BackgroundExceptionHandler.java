/*
 * Default handler that logs a throwable and reports it handled when thrown off the main thread; on
 * the main looper's thread it returns false without logging.
 */
package com.xiaomi.market.h52native.utils;

import android.os.Looper;

import com.xiaomi.market.util.LogUtils;

public interface BackgroundExceptionHandler {
    /**
     * 非主线程的异常记录日志后返回 true，主线程返回 false
     */
    default boolean handleException(Throwable throwable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            LogUtils.warningWithThrowable("UncaughtException", throwable.getMessage(), throwable);
            return true;
        } else {
            return false;
        }

    }
}
