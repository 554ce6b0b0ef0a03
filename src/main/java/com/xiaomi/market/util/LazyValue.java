/*
 * Computes a value once on first get using double-checked locking on the instance; a null result
 * is recomputed on each call.
 */
package com.xiaomi.market.util;

/**
 * <p>
 * Create a Single-Singleton value
 */
public abstract class LazyValue {
    private volatile Object value = null;

    protected abstract Object create();

    public Object get() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }
}
