/*
 * Removes from a collection of WeakReferences the first one whose referent is the given object,
 * compared by identity. It returns false for a null collection or target, or when no match is
 * found.
 */
package com.xiaomi.mipicks.platform.util;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

public abstract class WeakReferenceUtils {
    public static boolean removeWeakReference(Collection list, Object target) {
        if (list == null || target == null) {
            return false;
        }

        Iterator iterator = list.iterator();
        boolean containsTarget = false;
        WeakReference tmp = null;
        while (iterator.hasNext()) {
            // Every element must be a WeakReference, or the cast throws ClassCastException. A null
            // element throws NullPointerException on get.
            tmp = (WeakReference) iterator.next();
            if (target == tmp.get()) {
                containsTarget = true;
                break;
            }
        }

        if (containsTarget) {
            // remove matches by equals, which for WeakReference is identity, so exactly the found
            // reference is removed.
            return list.remove(tmp);
        }

        return false;
    }
}
