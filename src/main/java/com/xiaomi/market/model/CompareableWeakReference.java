package com.xiaomi.market.model;

import java.lang.ref.WeakReference;

/**
 * A weak reference that equals another one holding the same referent, so a set of them keeps each
 * target once. Once cleared it equals only itself.
 */
public class CompareableWeakReference<T> extends WeakReference<T> {
    private final int hash;

    public CompareableWeakReference(T referent) {
        super(referent);
        this.hash = System.identityHashCode(referent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompareableWeakReference)) {
            return false;
        }
        Object referent = get();
        return referent != null && referent == ((CompareableWeakReference<?>) o).get();
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
