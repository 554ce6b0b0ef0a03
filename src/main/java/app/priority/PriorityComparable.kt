/*
 * Orders items by deprecation level first. When levels tie, preferred items come before
 * non-preferred ones, so a sort gives ascending level with preferred items first within each
 * level.
 */
package app.priority

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

abstract class PriorityComparable : Comparable<PriorityComparable> {
    abstract fun getDeprecationLevel(): DeprecationLevelValue
    abstract fun isPreferred(): Boolean

    override fun compareTo(other: PriorityComparable): Int {
        val compare = getDeprecationLevel().compareTo(other.getDeprecationLevel())
        // On equal levels, a non-preferred item sorts after a preferred one
        if (compare == 0 && !isPreferred() && other.isPreferred()) {
            return 1
        }
        if (compare == 0 && isPreferred() && !other.isPreferred()) {
            return -1
        }
        // Two items at the same level that are both preferred, or both not, compare equal.
        return compare
    }
}
