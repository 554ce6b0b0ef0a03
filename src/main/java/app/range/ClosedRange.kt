package app.range

interface ClosedRange<T : Comparable<T>>  {
    /**
     * Minimum value of range.
     */
    abstract val start: T

    /**
     * Maximum value of the range (inclusive).
     */
    abstract val endInclusive: T

    /**
     * Verifies that the value is within range.
     */
    operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    /**
     * Checks if the range is empty.
     */
    fun isEmptyRange(): Boolean = start > endInclusive

}
