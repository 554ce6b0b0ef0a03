package com.xiaomi.mipicks.common.util

import app.log.Logger

/**
 * just like runCatching, but without the result wrapper
 * @return result of the block or null
 */
internal suspend fun runSafely(block: suspend () -> Any?): Any? {
    // Catches Exception, so coroutine cancellation also becomes null, while Errors still
    // propagate. A null result can also come from block itself.
    return try {
        block()
    } catch (e: Exception) {
        Logger.warnWithThrowable("KtExtension", e.message, e)
        null
    }
}
