/*
 * Wraps android.util.Log behind named level methods. Each public method passes a fixed priority
 * number to a private dispatcher, which shortens the tag and calls the matching Log function.
 * errorWithThrowable uses a second dispatcher that hands the throwable to Log.
 */
package app.logging

import android.util.Log

object Logger {
    fun debug(tag: String, msg: String) {
        logInternal(tag, msg, 3)
    }

    fun error(tag: String, msg: String) {
        logInternal(tag, msg, 0)
    }

    fun errorWithThrowable(tag: String, msg: String, throwable: Throwable?) {
        logInternal(tag, msg, throwable, 0)
    }

    fun info(tag: String, msg: String) {
        logInternal(tag, msg, 2)
    }

    fun warn(tag: String, msg: String) {
        logInternal(tag, msg, 1)
    }

    // Priorities: 0 error, 1 warn, 2 info, 3 debug, 4 verbose; any other value is not logged.
    private fun logInternal(tag: String, msg: String, priority: Int) {
        var tag = tag
        // Tags longer than 23 characters keep only their first 23. For example, a 30-character tag
        // keeps characters 0 to 22.
        if (tag.length > 23) {
            tag = tag.substring(0, 23)
        }
        if (priority == 0) {
            Log.e(tag, msg)
        } else if (priority == 1) {
            Log.w(tag, msg)
        } else if (priority == 2) {
            Log.i(tag, msg)
        } else if (priority == 3) {
            Log.d(tag, msg)
        } else if (priority == 4) {
            Log.v(tag, msg)
        }
    }

    private fun logInternal(tag: String, msg: String, throwable: Throwable?, priority: Int) {
        // A null throwable falls back to the three-argument path, so the message is still logged
        // at the same priority without a stack trace.
        if (throwable == null) {
            logInternal(tag, msg, priority)
            return
        }
        var tag = tag
        if (tag.length > 23) {
            tag = tag.substring(0, 23)
        }
        if (priority == 0) {
            Log.e(tag, msg, throwable)
        } else if (priority == 1) {
            Log.w(tag, msg, throwable)
        } else if (priority == 2) {
            Log.i(tag, msg, throwable)
        } else if (priority == 4) {
            Log.v(tag, msg, throwable)
        }
    }
}
