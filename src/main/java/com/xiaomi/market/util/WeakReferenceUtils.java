/*
 * Keeps collections of WeakReference wrappers, with at most one wrapper per referent as seen by
 * these helpers. Every element must be a WeakReference for the casts to succeed. Null collections
 * or objects are ignored, and wrappers whose referents were cleared are never removed here.
 */
package com.xiaomi.market.util;

import java.lang.ref.WeakReference;
import java.util.Collection;

public abstract class WeakReferenceUtils {

    public static void addWeakReference(Collection set, Object obj) {
        if (set == null || obj == null) {
            return;
        }

        boolean found = false;
        for (Object o : set) {
            // Identity comparison, so an equal but distinct object gets its own wrapper.
            if (obj == ((WeakReference) o).get()) {
                found = true;
                break;
            }
        }

        if (!found) {
            set.add(new WeakReference(obj));
        }
    }

    public static void removeWeakReference(Collection set, Object obj) {
        if (set == null || obj == null) {
            return;
        }

        WeakReference processed = null;
        boolean found = false;
        for (Object o : set) {
            if (obj == ((WeakReference) o).get()) {
                processed = (WeakReference) o;
                found = true;
                break;
            }
        }

        if (found) {
            set.remove(processed);
        }
    }

}
