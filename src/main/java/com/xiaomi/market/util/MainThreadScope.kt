/*
 * Coroutine scope bound to the main dispatcher. Its exception handler rethrows uncaught coroutine
 * failures when they surface on the main thread, and only logs them when they surface on any other
 * thread.
 */
package com.xiaomi.market.util

import android.os.Looper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object MainThreadScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + MainExceptionHandler(CoroutineExceptionHandler)

    class MainExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                throw exception
            } else {
                LogUtils.warningWithThrowable("UncaughtException", exception.message, exception)
            }
        }
    }
}
