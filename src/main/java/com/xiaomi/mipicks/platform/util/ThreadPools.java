/*
 * Builds ThreadPoolExecutors whose threads are named per pool, run at a set Process priority and
 * are never daemons, and holds the shared executors made when the class loads. createThreadPool
 * wires each pool to a NamedThreadFactory and to handleRejected. handleRejected moves a task
 * refused by another pool onto asyncTaskExecutor, and one refused by asyncTaskExecutor onto a
 * backup pool made on first need. getCommonLooper keeps one HandlerThread for shared use and
 * starts a new one once the old one has died.
 */
package com.xiaomi.mipicks.platform.util;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.xiaomi.mipicks.platform.BaseApp;

import config.FeatureSwitch;
import app.log.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPools {

    /**
     * Numbers pools from a counter shared by all instances and threads from its own counter. It
     * also keeps a rejection count that handleRejected raises only while debug is enabled.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber;
        private final String namePrefix;
        private final AtomicInteger rejectCount = new AtomicInteger(0);
        private final int priority;
        private ThreadPoolExecutor executor;

        public NamedThreadFactory(String name, int priority) {
            threadNumber = new AtomicInteger(1);
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // If this is the first factory made, a pool named "Serial" gets "P1" plus the process
            // tag plus "-Serial", and its threads add 1, 2 and so on.
            namePrefix = "P" + poolNumber.getAndIncrement() + ProcessUtils.getProcessTag()
                    + "-" + name;
            this.priority = priority;
        }

        /**
         * This runs on the new thread, and its target is the runnable handed to newThread, for a
         * ThreadPoolExecutor its worker loop. So the priority is set once as the thread starts,
         * and 0 means the calling thread.
         */
        private void runWithPriority(Runnable target) {
            if (Process.getThreadPriority(0) != priority) {
                Process.setThreadPriority(priority);
            }
            // A throwable that escapes is logged by its toString and not rethrown, so the thread
            // ends without reaching its uncaught-exception handler.
            try {
                target.run();
            } catch (Throwable t) {
                Logger.error("ThreadFactory", t.toString());
            }
        }

        public int incrementRejectCount() {
            return rejectCount.incrementAndGet();
        }

        public void setExecutor(ThreadPoolExecutor executor) {
            this.executor = executor;
        }

        @Override
        public Thread newThread(Runnable r) {

            Thread t = new Thread(group, () -> runWithPriority(r),
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (executor != null && FeatureSwitch.isDebugEnabled()) {
                Logger.debug("ThreadFactory", "thread created:" + t.getName() + " with priority " + priority);
                Logger.debug("ThreadFactory",
                        "rejectCount=" + rejectCount.get()
                        + ", corePoolSize=" + executor.getCorePoolSize()
                        + ", activeCount=" + executor.getActiveCount()
                        + ", queueSize=" + executor.getQueue().size()
                        + ", largestPoolSize=" + executor.getLargestPoolSize());
            }
            // A new thread takes the daemon flag of its creator, so the flag is cleared here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

    /**
     * This pool has one worker and up to 100 waiting tasks, so tasks run in submission order. A
     * task beyond that is rerouted to asyncTaskExecutor and runs outside that order.
     */
    public static final Executor serialExecutor = newThreadPool(1, 1, 100, 0, "Serial");
    /**
     * Extra threads are added only once the small queue is full. With 8 CPUs the core is max(4,
     * 8)=8 and the queue is min(8/2+1, 4)=4, so there are 8 threads, then 4 queued tasks, then up
     * to 64 threads before tasks go to the backup pool.
     */
    public static final ThreadPoolExecutor asyncTaskExecutor = createThreadPool(Math.max(4, CpuUtils.instance.getCpuCount()),
            64,
            Math.min((CpuUtils.instance.getCpuCount() / 2) + 1, 4),
            0, "AsyncTask", false);
    /**
     * A capacity of 0 selects a SynchronousQueue, so a third task while both threads are busy runs
     * on asyncTaskExecutor instead.
     */
    public static final ThreadPoolExecutor connectionExecutor = createThreadPool(2, 2, 0, -1, "Connection", false);
    public static final Executor defaultExecutor = asyncTaskExecutor;
    public static final Executor logPersistExecutor = newThreadPool(1, 1, 100, 19, "LogPersist");
    /**
     * Unlike newThreadPool, core timeout is off here, so the single thread stays alive while idle.
     */
    public static final Executor logTrackExecutor = createThreadPool(1, 1, 200, 0, "LogTrack", false);
    public static final Executor intentServiceExecutor = newThreadPool(1, 1, 200, 10, "intentService");
    public static final Executor mainThreadExecutor = runnable -> BaseApp.mainHandler.post(runnable);

    private static HandlerThread commonHandlerThread;

    /**
     * Synchronized so that concurrent calls share one thread. HandlerThread.getLooper blocks until
     * the new thread has prepared its looper.
     */
    public static synchronized Looper getCommonLooper() {
        if (commonHandlerThread == null || !commonHandlerThread.isAlive()) {
            commonHandlerThread = new HandlerThread("CommonHandler");
            commonHandlerThread.start();
        }
        return commonHandlerThread.getLooper();
    }

    public static ThreadPoolExecutor newThreadPool(int corePoolSize, int maximumPoolSize,
                                                   int queueSize, int priority, String name) {
        // Core timeout is on, so even core threads exit after 60 idle seconds.
        return createThreadPool(corePoolSize, maximumPoolSize, queueSize, priority, name, true);
    }

    /**
     * @param corePoolSize       the number of threads to keep in the pool, even if they are idle,
     *                           unless {@code allowCoreThreadTimeOut} is set
     * @param maximumPoolSize    the maximum number of threads to allow in the pool
     * @param queueCapacity      the size of queue to keep in the blocking queue
     * @param priority           {@linkplain Process#setThreadPriority}
     * @param name               separate threads in the same {@link ThreadGroup} by different name
     * @param allowCoreTimeout   {@linkplain ThreadPoolExecutor#allowCoreThreadTimeOut(boolean)}
     * @throws IllegalArgumentException if one of the following holds:<br>
     *                                  {@code corePoolSize < 0}<br>
     *                                  {@code maximumPoolSize <= 0}<br>
     *                                  {@code maximumPoolSize < corePoolSize}
     */
    public static ThreadPoolExecutor createThreadPool(int corePoolSize, int maximumPoolSize,
                                                      int queueCapacity,
                                                      final int priority, String name,
                                                      boolean allowCoreTimeout) {
        TimeUnit unit = TimeUnit.SECONDS;
        // A capacity of 0 or less gives a SynchronousQueue, which holds nothing. Each submission
        // then needs a free or new thread, or it is rejected.
        BlockingQueue<Runnable> q = (queueCapacity > 0) ? new LinkedBlockingQueue<>(queueCapacity) : new SynchronousQueue<>();
        NamedThreadFactory threadFactory = new NamedThreadFactory(name, priority);
        RejectedExecutionHandler handler = (runnable, executor) -> handleRejected(runnable, executor);

        final ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60L, unit, q, threadFactory, handler);
        // Set before any task arrives, so newThread can log this pool's stats.
        threadFactory.setExecutor(executor);

        executor.allowCoreThreadTimeOut(allowCoreTimeout);
        return executor;
    }

    private static void handleRejected(Runnable runnable, ThreadPoolExecutor executor) {
        if (FeatureSwitch.isDebugEnabled()) {
            ThreadFactory rejectedThreadFactory = executor.getThreadFactory();
            if (rejectedThreadFactory instanceof NamedThreadFactory) {
                NamedThreadFactory nf = (NamedThreadFactory) rejectedThreadFactory;
                int rejectCount = nf.incrementRejectCount();
                AtomicInteger threadCount = nf.threadNumber;
                Logger.debug("ThreadFactory",
                        "rejectCount=" + rejectCount
                        + ", corePoolSize=" + executor.getCorePoolSize()
                        + ", maxPoolSize=" + executor.getMaximumPoolSize()
                        + ", activeCount=" + executor.getActiveCount()
                        + ", threadCreateCount=" + threadCount.get()
                        + ", queueSize=" + executor.getQueue().size()
                        + ", largestPoolSize=" + executor.getLargestPoolSize());
            }
        }

        // Pools are told apart by their factory, since each pool has its own. A task refused by
        // asyncTaskExecutor comes back here with that pool and goes to the backup pool rather than
        // looping.
        if (executor.getThreadFactory() != asyncTaskExecutor.getThreadFactory()) {
            asyncTaskExecutor.execute(runnable);
        } else {
            if (backupExecutor == null) {
                synchronized (ThreadPools.class) {
                    if (backupExecutor == null) {
                        // Five threads and a queue of Integer.MAX_VALUE mean the pool stays at
                        // five threads and queues further tasks.
                        backupExecutor = createThreadPool(5, 5, Integer.MAX_VALUE,
                                Process.THREAD_PRIORITY_DEFAULT, "Backup", true);
                    }
                }
            }
            backupExecutor.execute(runnable);
        }
    }

    /**
     * Volatile so that the double-checked test in handleRejected sees a fully built pool.
     */
    private static volatile ThreadPoolExecutor backupExecutor;
}
