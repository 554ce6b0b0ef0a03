package app.coroutine.util;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.u_2;

import wa.l_2;
import wa.p_2;

public abstract class ContinuationUtilsKt {
    // Hands the failure to the completion, then rethrows it unchanged.
    private static void resumeWithException(Continuation completion, Throwable t) {
        completion.resumeWith(Result.a(kotlin.j_2.a(t)));
        ContinuationUtilsKt.<RuntimeException>sneakyThrow(t);
    }

    /**
     * Starts the continuation at once; if starting throws, completion gets the failure and the
     * throwable still reaches the caller.
     */
    public static final void startCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = kotlin.coroutines.intrinsics.a_2.b(continuation);
            kotlinx.coroutines.internal.j_2.c(intercepted, Result.a(u_2.a), null, 2, null);
        } catch (Throwable t) {
            resumeWithException(completion, t);
        }
    }

    /**
     * Like startCoroutine, but the body is built from function and receiver with completion;
     * onCancellation may be null.
     */
    public static final void startCoroutineCancellable(p_2 function, Object receiver, Continuation completion, l_2 onCancellation) {
        try {
            Continuation intercepted = kotlin.coroutines.intrinsics.a_2.b(kotlin.coroutines.intrinsics.a_2.a(function, receiver, completion));
            kotlinx.coroutines.internal.j_2.b(intercepted, Result.a(u_2.a), onCancellation);
        } catch (Throwable t) {
            resumeWithException(completion, t);
        }
    }

    // Uses no onCancellation when the mask marks that argument as defaulted.
    public static void startCoroutineCancellable$default(p_2 function, Object receiver, Continuation completion, l_2 onCancellation, int mask, Object marker) {
        startCoroutineCancellable(function, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    /**
     * The cast to an unchecked type parameter lets any Throwable be thrown without a throws
     * clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
