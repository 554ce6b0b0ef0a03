/*
 * Provides one app-wide coroutine scope whose context is a supervisor job on the default
 * dispatcher. Because it uses a supervisor job, a failing child coroutine does not cancel its
 * siblings or the scope itself.
 */
package com.xiaomi.mipicks.openstore.core.utils;

import androidx.annotation.NonNull;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class AppCoroutineScope implements CoroutineScope {

    public static final AppCoroutineScope INSTANCE = new AppCoroutineScope();

    /**
     * Created once with no parent job, and nothing in this class cancels it.
     */
    private static final CompletableJob job = SupervisorKt.SupervisorJob(null);

    private static final CoroutineContext context = job.plus(Dispatchers.getDefault());

    private AppCoroutineScope() {

    }

    @NonNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }
}
