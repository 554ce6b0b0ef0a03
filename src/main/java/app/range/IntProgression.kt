package app.range

/**
 *  Represent an arithmetic progression of integers.
 */
open class IntProgression internal constructor
/**
 * Creates an IntProgression within the specified bounds with the specified step.
 */
    (start: Int, endInclusive: Int, step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    val first: Int = start

    /**
     * The last element in the progression.
     */
    val last: Int = sa.c_2.c(start, endInclusive, step)

    /**
     * The progression step.
     */
    val step: Int = step

    override fun iterator(): IntIterator = IntRangeIterator(first, last, step)

    /**
     * Checks if the progression is empty.
     *
     * Progression with a positive step is empty if its first element is greater than the last element.
     * Progression with a negative step is empty if its first element is less than the last element.
     */
    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun equals(other: Any?): Boolean =
            other is IntProgression && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last && step == other.step)

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * (31 * first + last) + step)
    }

    override fun toString(): String = if (step > 0) "$first..$last step $step" else "$first downTo $last step ${-step}"

    companion object {
        /**
         * Creates IntProgression within the specified bounds of a closed range.
         *
         * The progression starts with the [start] value and goes toward the [endInclusive] value not excluding it, with the specified [step].
         * In order to go backwards the [step] must be negative.
         */
        fun of(start: Int, endInclusive: Int, step: Int) = IntProgression(start, endInclusive, step)
    }
}
