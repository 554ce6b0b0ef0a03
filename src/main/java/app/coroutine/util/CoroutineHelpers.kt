/*
 * Runs a suspend block directly in the caller's frame, without dispatching, and maps its outcome
 * onto a continuation or a scope coroutine. startUndispatched runs the block under the
 * completion's thread context and resumes the completion itself unless the block suspended. The
 * two scope helpers pass the ScopeCoroutine as the continuation and finish it through
 * makeCompletingOnce, returning COROUTINE_SUSPENDED while children are still running.
 * runWithTimeoutScope differs only in how it treats a timeout raised by its own coroutine.
 */
package app.coroutine.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

fun startUndispatched(
    block: suspend (Any?) -> Any?,
    receiver: Any?,
    completion: Continuation<Any?>,
) {
    // The probed continuation, not completion, is the one resumed, so debug probes see the
    // coroutine start and end.
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldState = updateThreadContext(context, null)

        try {
            (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, probeCompletion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the block will resume probeCompletion itself later; any other
    // value is its finished result.
    if (result !== COROUTINE_SUSPENDED) {
        probeCompletion.resumeWith(Result.success(result))
    }
}

fun ScopeCoroutine<Any?>.runWithScope(receiver: Any?, block: suspend (Any?) -> Any?): Any? {
    val result = try {
        (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }

    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val now = makeCompletingOnce(result)
    return when {
        now === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        now is CompletedExceptionally -> throw now.cause
        else -> unboxState(now)
    }
}

fun ScopeCoroutine<Any?>.runWithTimeoutScope(receiver: Any?, block: suspend (Any?) -> Any?): Any? {
    val result = try {
        (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }

    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val now = makeCompletingOnce(result)
    return when {
        now === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        now is CompletedExceptionally -> {
            val cause = now.cause
            // A timeout fired by this very coroutine yields the block's own outcome: its exception
            // if it threw, otherwise its returned value.
            if (cause is TimeoutCancellationException && cause.coroutine === this) {
                if (result is CompletedExceptionally) throw result.cause
                result
            } else {
                throw cause
            }
        }
        else -> unboxState(now)
    }
}
