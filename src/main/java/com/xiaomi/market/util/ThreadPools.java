/*
 * Creates the app's shared executors through two factory methods: bounded pools have a fixed
 * thread count and a capped queue and drop the oldest waiting task when full, while unbounded
 * pools queue without limit. Every pool names and prioritizes its threads through
 * PoolThreadFactory.
 */
package com.xiaomi.market.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPools {
    /**
     * One thread runs tasks in submission order; with 100 tasks waiting, the next submit evicts
     * the oldest queued task. Priority 1 is Thread.MIN_PRIORITY.
     */
    public static final Executor serialExecutor = createBoundedExecutor(1, 100,
            1, "Serial");

    /**
     * Thread count is one less than the processor count but at least two, e.g. 8 processors give 7
     * threads and 2 give 2.
     */
    public static final Executor asyncTaskExecutor = createAsyncExecutor(
            Math.max(2, Runtime.getRuntime().availableProcessors() - 1), "AsyncTask");
    /**
     * Four threads at priority 10, Thread.MAX_PRIORITY, with up to 500 tasks waiting.
     */
    public static final Executor connectionExecutor = createBoundedExecutor(4, 500,
            10, "Connection");

    public static final Executor logTrackExecutor = createBoundedExecutor(1, 200, 1, "LogTrack");

    public static ThreadPoolExecutor createBoundedExecutor(int coreThreads, int maxPending,
                                             int priority, String tag) {
        TimeUnit unit = TimeUnit.SECONDS;
        long keepAlive = 60L;
        BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(maxPending);
        ThreadFactory factory = new PoolThreadFactory(tag, priority);
        RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardOldestPolicy();

        // Core and maximum are equal, so the queue absorbs bursts and the pool never grows;
        // allowCoreThreadTimeOut lets even these threads exit after 60 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreThreads, coreThreads,
                keepAlive, unit, queue, factory, handler);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static ThreadPoolExecutor createUnboundedExecutor(int coreThreads, int maxThreads,
                                                int priority, String tag) {
        TimeUnit unit = TimeUnit.SECONDS;
        long keepAliveTimeout = 60L;
        // ThreadPoolExecutor adds threads beyond coreThreads only when the queue refuses a task,
        // which this unlimited queue never does; CallerRunsPolicy therefore applies only after
        // shutdown.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        ThreadFactory factory = new PoolThreadFactory(tag, priority);
        RejectedExecutionHandler handler = new ThreadPoolExecutor.CallerRunsPolicy();

        return new ThreadPoolExecutor(coreThreads, maxThreads,
                keepAliveTimeout, unit, queue, factory, handler);
    }

    public static ThreadPoolExecutor createAsyncExecutor(int numThreads, String tag) {
        return createUnboundedExecutor(numThreads, numThreads, 5, tag);
    }

    public static ThreadPoolExecutor createDefaultPriorityExecutor(int coreThreads, int maxPending,
                                                    String tag) {
        return createBoundedExecutor(coreThreads, maxPending, 2, tag);
    }

    private static class PoolThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so the static pools get pool numbers 1 to 4 in field order and
         * the first Connection thread is named Pool-3-Connection-1.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final ThreadGroup threadGroup;
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final String namePrefix;
        private final int priority;

        public PoolThreadFactory(String tag, int priority) {
            SecurityManager manager = System.getSecurityManager();
            threadGroup = (manager != null) ? manager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "Pool-" + poolNumber.getAndIncrement() + "-" + tag + "-";
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable task) {
            // A stack size of 0 leaves the choice to the VM. New threads inherit daemon status and
            // priority from the creating thread, so both are reset here.
            Thread thread = new Thread(threadGroup, task, namePrefix + threadNumber.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != priority) {
                thread.setPriority(priority);
            }
            return thread;
        }
    }
}
