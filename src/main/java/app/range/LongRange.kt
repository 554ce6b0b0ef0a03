/*
 * Inclusive Long range built on a step-1 progression; it adds its own emptiness, equality, hashing
 * and containment, and treats all empty ranges as equal.
 */
package app.range

/**
 * A range of values of type `Long`.
 */
internal class LongRange(start: Long, endInclusive: Long) :
        LongProgression(start, endInclusive, 1L), ClosedRange<Long> {
    override val start: Long get() = first
    override val endInclusive: Long get() = last

    override fun equals(other: Any?): Boolean =
            other is LongRange && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    /**
     * Each bound has its high 32 bits folded into its low 32 before the two are combined, and the
     * result is cut to Int; every empty range hashes to -1.
     */
    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()
    }

    override fun contains(value: Long): Boolean {
        return first <= value && value <= last
    }

    fun isEmpty(): Boolean = first > last

    companion object {
        /** An empty range of values of type Long. */
        val EMPTY: LongRange = LongRange(1L, 0L)
    }

    override fun toString(): String = "$first..$last"
}
