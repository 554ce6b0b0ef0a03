package com.xiaomi.mipicks.openstore.core.utils;

import androidx.annotation.NonNull;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.q1_2;
import kotlinx.coroutines.r0_2;
import kotlinx.coroutines.y_2;

/**
 * One shared scope for the whole process. Its context is built once at class load, and every
 * caller gets that same context.
 */
public final class AppCoroutineScope implements CoroutineScope {

    public static final AppCoroutineScope INSTANCE = new AppCoroutineScope();

    private static final y_2 job = q1_2.b(null, 1, null);

    private static final CoroutineContext context = job.plus(r0_2.a());

    private AppCoroutineScope() {

    }

    @NonNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }
}
