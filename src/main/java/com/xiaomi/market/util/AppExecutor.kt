/*
 * Provides one process-wide fixed-size thread pool, created lazily by getInstance with
 * double-checked locking under the class lock, to which callers hand Runnables through execute.
 */
package com.xiaomi.market.util

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AppExecutor private constructor() {
    private val keepAliveTime = 1L
    private val timeUnit = TimeUnit.HOURS
    /**
     * There are at least three threads, and more on devices with more cores. The pool is fixed
     * because the core and max sizes match, so 8 cores give 8 threads.
     */
    private val corePoolSize = Math.max(3, cpuCount)
    private val maxPoolSize = corePoolSize

    /**
     * Tasks beyond the busy threads wait in a queue of 50. Once that queue is full, AbortPolicy
     * makes execute throw RejectedExecutionException.
     */
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(
        maxPoolSize,
        maxPoolSize,
        keepAliveTime,
        timeUnit,
        LinkedBlockingQueue(50),
        Executors.defaultThreadFactory(),
        ThreadPoolExecutor.AbortPolicy()
    )

    private val cpuCount: Int
        get() = Runtime.getRuntime().availableProcessors()

    fun execute(runnable: Runnable?) {
        if (runnable == null) {
            // Null tasks are dropped without any error.
            return
        }
        executor.execute(runnable)
    }

    companion object {
        private var sInstance: AppExecutor? = null

        @JvmStatic
        fun getInstance(): AppExecutor {
            if (sInstance == null) {
                synchronized(AppExecutor::class.java) {
                    if (sInstance == null) {
                        sInstance = AppExecutor()
                    }
                }
            }
            return sInstance!!
        }
    }
}
