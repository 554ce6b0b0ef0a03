/*
 * Keeps shared thread pools in a companion object and lazily wraps the ten-thread scheduled pool
 * as a coroutine dispatcher, which is created on the first getDispatcher call and returned again
 * on every later call.
 */
package com.xiaomi.mipicks.openstore.core.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Central hub for reused executors.
 */
abstract class ExecutorHub {
    companion object {
        private val ioExecutor = Executors.newScheduledThreadPool(5)
        private val scheduledExecutor = Executors.newScheduledThreadPool(10)
        private val mainHandler = Handler(Looper.getMainLooper())

        fun getScheduledExecutor(): ScheduledExecutorService {
            return scheduledExecutor
        }

        private var dispatcher: CoroutineDispatcher? = null

        /**
         * The dispatcher is built over the same scheduledExecutor that getScheduledExecutor
         * returns, so coroutines using it share threads with any tasks scheduled directly on that
         * pool.
         */
        fun getDispatcher(): CoroutineDispatcher {
            if (dispatcher == null) {
            dispatcher = getScheduledExecutor().asCoroutineDispatcher()
            }
            return dispatcher!!
        }
    }
}
