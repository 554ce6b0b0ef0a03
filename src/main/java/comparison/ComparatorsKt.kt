/*
 * Generic comparison helpers: a shared natural-order comparator, a null-safe comparison of two
 * values, and a comparison that tries key selectors in turn.
 */
package comparison

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
    NaturalOrderComparator as Comparator<T>

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    if (a === b) return 0
    // Null sorts before any non-null value, so a null key puts its item first.
    if (a == null) return -1
    if (b == null) return 1
    return (a as Comparable<Any>).compareTo(b)
}

fun <T> compareBy(a: T, b: T, vararg selectors: (T) -> Comparable<*>?): Int {
    require(selectors.isNotEmpty())
    return compareWithSelectors(a, b, selectors)
}

/**
 * The first selector whose keys differ decides, e.g. equal names then ages 30 and 25 give a
 * positive result.
 */
private fun <T> compareWithSelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    for (selector in selectors) {
        val result = compareNullable(selector(a), selector(b))
        if (result != 0) return result
    }
    return 0
}
