/*
 * Runs work on background executors or on the main thread. schedule wraps a task in a
 * CancelableRunnable. With no delay the task goes straight to the given executor; with a delay,
 * the single shared scheduler thread waits and then hands it to that executor, so the scheduler
 * never runs the task itself. The returned Cancelable stops any pending timer, drops the task and
 * sets a flag that run checks first. The post helpers and runOnMainThread use the app's main
 * handler.
 */
package com.xiaomi.mipicks.platform.util;

import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.manager.Cancelable;

import com.xiaomi.mipicks.platform.BaseApp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class ThreadUtils {

    /**
     * One thread suffices because it only fires timers and forwards work, while the task runs on
     * the caller's executor.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    static ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    static class CancelableRunnable implements Runnable, Cancelable {

        private Runnable task;

        private final long delayMillis;

        private final String taskName;

        private Future future;

        private volatile boolean cancelled = false;

        /**
         * Captures the task's class name up front for cancel's log message. A null task throws
         * NullPointerException here.
         */
        public CancelableRunnable(Runnable task, long delayMillis) {
            this.task = task;
            this.delayMillis = delayMillis;
            final Class taskClass = task.getClass();
            this.taskName = taskClass.getName();
        }

        static void start(CancelableRunnable cancelableRunnable, Executor executor) {
            cancelableRunnable.dispatch(executor);
        }

        private void dispatch(Executor executor) {
            // Zero or negative delays skip the scheduler. In that case future stays null, and
            // cancel can only set the flag.
            if (delayMillis > 0) {
                this.future = getScheduler().schedule(() -> executeOn(executor), delayMillis, TimeUnit.MILLISECONDS);
            } else {
                executor.execute(this);
            }
        }

        private void executeOn(Executor executor) {
            executor.execute(this);
        }

        @Override
        public void cancel() {
            // cancel(true) drops a pending timer. If the timer already fired and the task is
            // queued on the executor, the cancelled flag is what stops it.
            if (null != future) {
                try {
                    future.cancel(true);
                    this.future = null;
                } catch (Exception e) {
                    Log.i("ThreadUtils", "cancel" + taskName + " exception : ", e);
                }
            }
            // Releasing the task lets whatever it references be collected even while the wrapper
            // is still held.
            this.task = null;
            this.cancelled = true;
        }

        @Override
        public void run() {
            // Reads the task into a local first, because cancel may clear the field from another
            // thread between the check and the call.
            Runnable taskThis = this.task;
            if (!cancelled) {
                if (null != taskThis) {
                    taskThis.run();
                } else {
                    Log.i("ThreadUtils", " task not run cause ref released");
                }
            }
            // Cleared after one run, so running the same wrapper again finds no task and only
            // logs.
            this.task = null;
            this.future = null;
        }
    }

    /**
     * Cancelable base that also listens to a View and a LifecycleOwner. Detaching the view or
     * destroying the owner calls cancel, which clears whatever future, main-handler runnable, view
     * and owner it holds.
     */
    public static abstract class ThreadTask<T> implements Cancelable, View.OnAttachStateChangeListener, DefaultLifecycleObserver {

        private boolean cancelled;

        private LifecycleOwner owner;

        private View anchorView;

        private Runnable task;

        private Future future;

        @Override
        public void cancel() {
            // The flag is set before cleanup so it holds even if a later step throws. Each step's
            // errors are only logged.
            this.cancelled = true;
            try {
                Future futureThis = future;
                if (null != futureThis) {
                    try {
                        futureThis.cancel(true);
                    } catch (Exception e) {
                        Log.i("ThreadUtils", "cancel exception : ", e);
                    }
                }
                Runnable taskThis = this.task;
                if (null != taskThis) {
                    BaseApp.mainHandler.removeCallbacks(taskThis);
                }
                future = null;
                this.task = null;
                View viewThis = anchorView;
                if (null != viewThis) {
                    viewThis.removeOnAttachStateChangeListener(this);
                    this.anchorView = null;
                }
                LifecycleOwner ownerThis = owner;
                if (null != ownerThis) {
                    ownerThis.getLifecycle().removeObserver(this);
                    this.owner = null;
                }
            } catch (Exception exception) {
                Log.i("ThreadUtils", "cancel exception : ", exception);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Detaching the view cancels the task, while attaching does nothing.
            view.removeOnAttachStateChangeListener(this);
            cancel();
        }

        @Override
        public void onViewAttachedToWindow(View view) {

        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            owner.getLifecycle().removeObserver(this);
            cancel();
        }
    }

    public static void removeCallbacks(Runnable r) {
        if (r != null) {
            BaseApp.mainHandler.removeCallbacks(r);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Cancelable scheduleDelayed(Runnable task, long delayMillis) {
        // Once the delay passes, the task runs on ThreadPools.asyncTaskExecutor.
        return schedule(task, delayMillis, ThreadPools.asyncTaskExecutor);
    }

    public static void execute(Runnable task, Executor executor) {
        // Delay 0 sends the task straight to the executor. The Cancelable is discarded, so callers
        // cannot cancel this run.
        schedule(task, 0, executor);
    }

    public static Cancelable schedule(Runnable task, long delayMillis, Executor executor) {
        CancelableRunnable cancelableRunnable = new CancelableRunnable(task, delayMillis);
        CancelableRunnable.start(cancelableRunnable, executor);
        return cancelableRunnable;
    }

    public static void post(Runnable task) {
        BaseApp.mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        BaseApp.mainHandler.postDelayed(task, delayMillis);
    }

    public static void runOnMainThread(@NonNull Runnable runnable) {
        // On the main thread the runnable runs inline, before this method returns. From other
        // threads it is queued to the main handler and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
