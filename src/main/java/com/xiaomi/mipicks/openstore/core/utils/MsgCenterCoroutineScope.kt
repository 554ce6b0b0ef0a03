/*
 * Builds a coroutine block that runs runBlock in the launching context, then switches to the given
 * context to hand the result to onResult, if one is given.
 */
package com.xiaomi.mipicks.openstore.core.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class MsgCenterCoroutineScope {
    fun getSuspendFunction(
        runBlock: suspend () -> Any?,
        default: CoroutineContext,
        onResult: (suspend (Any?) -> Unit)?
    ): suspend CoroutineScope.() -> Unit = {
        val result = runBlock()
        withContext(default) {
            onResult?.invoke(result)
        }
    }
}
