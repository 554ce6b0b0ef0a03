package com.xiaomi.market.util;

import android.os.Looper;
import android.os.SystemClock;

import com.xiaomi.mipicks.platform.util.ThreadUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The market's names for the thread helpers of mipicks ThreadUtils (post, postDelayed,
 * removeCallbacks, runOnMainThread, execute(task, executor), schedule(task, delay, executor) are
 * inherited from it). Background work without a named executor runs on
 * ThreadPools.asyncTaskExecutor.
 */
public abstract class ThreadUtils2 extends ThreadUtils {

    /** Waits out the delay of periodic work; the work itself runs on asyncTaskExecutor. */
    private static final ScheduledExecutorService periodic = Executors.newSingleThreadScheduledExecutor();

    /** Work done in the background whose result is handed to the main thread. */
    public abstract static class Task<T> implements Runnable {
        public abstract T doInBackground();

        public abstract void handleResult(T result, Exception e);

        @Override
        public final void run() {
            T result = null;
            Exception error = null;
            try {
                result = doInBackground();
            } catch (Exception e) {
                error = e;
            }
            final T finalResult = result;
            final Exception finalError = error;
            post(() -> handleResult(finalResult, finalError));
        }
    }

    public static void execute(Runnable task) {
        execute(task, ThreadPools.asyncTaskExecutor);
    }

    public static void execute(Runnable task, long delayMillis, Executor executor) {
        schedule(task, delayMillis, executor);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }

    public static void runAsyncDelayed(Runnable task, long delayMillis) {
        schedule(task, delayMillis, ThreadPools.asyncTaskExecutor);
    }

    public static void runOnExecutor(Runnable task, Executor executor) {
        execute(task, executor);
    }

    public static void runInExecutor(Runnable task, Executor executor) {
        execute(task, executor);
    }

    public static void postOnExecutor(Runnable task, Executor executor) {
        execute(task, executor);
    }

    public static void runOnExecutorDelayed(Runnable task, long delayMillis, Executor executor) {
        schedule(task, delayMillis, executor);
    }

    /** Runs the task every periodMillis after initialDelayMillis, on the async executor. */
    public static void scheduleAtFixedRate(Runnable task, long initialDelayMillis, long periodMillis) {
        periodic.scheduleAtFixedRate(() -> ThreadPools.asyncTaskExecutor.execute(task),
                initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    public static void schedule(Runnable task, long initialDelayMillis, long periodMillis) {
        scheduleAtFixedRate(task, initialDelayMillis, periodMillis);
    }

    public static void postRunnable(Runnable task) {
        post(task);
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }

    public static void runOnMainThread(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        removeCallbacks(task);
    }

    /** Runs the task on the main thread once its queue is idle. */
    public static void postIdle(Runnable task) {
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            task.run();
            return false;
        });
    }

    /** Runs the task on the main thread after the work already queued there. */
    public static void postLowPriority(Runnable task) {
        postIdle(task);
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }

    public static void sleep(long millis) {
        SystemClock.sleep(millis);
    }
}
