package com.xiaomi.market.util;

/**
 * The name part of the code uses for ThreadUtils2.
 */
public abstract class ThreadUtils extends ThreadUtils2 {

    public static void runInAsyncTask(Runnable task) {
        runAsync(task);
    }
}
