/*
 * Starts coroutines by intercepting a continuation and resuming it with Unit through cancellable
 * dispatch. startCoroutine resumes an existing continuation. startCoroutineCancellable first
 * builds one from a two-argument function, its receiver and the completion, and forwards an
 * onCancellation callback. If starting throws, resumeWithException passes the failure to the
 * completion and then rethrows it.
 */
package app.coroutine.util;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class ContinuationUtilsKt {
    // Hands the failure to the completion, then rethrows it unchanged.
    private static void resumeWithException(Continuation completion, Throwable t) {
        completion.resumeWith(Result.a(ResultKt.createFailure(t)));
        ContinuationUtilsKt.<RuntimeException>sneakyThrow(t);
    }

    public static final void startCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.a(Unit.INSTANCE), null, 2, null);
        } catch (Throwable t) {
            resumeWithException(completion, t);
        }
    }

    public static final void startCoroutineCancellable(Function2 function, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Result.a(Unit.INSTANCE), onCancellation);
        } catch (Throwable t) {
            resumeWithException(completion, t);
        }
    }

    // Uses no onCancellation when the mask marks that argument as defaulted.
    public static void startCoroutineCancellable$default(Function2 function, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        // For example, mask 4 drops onCancellation while mask 0 passes it through; marker is
        // unused.
        startCoroutineCancellable(function, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
