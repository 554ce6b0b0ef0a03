package app.range

/**
 * Represent an arithmetic progression of Longs.
 */
abstract class LongProgression internal constructor
/**
 * Creates a LongProgression within the specified bounds with the specified step.
 */
    (start: Long, endInclusive: Long, step: Long) : Iterable<Long> {
    init {
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    val first: Long = start

    /**
     * The last element in the progression.
     */
    val last: Long = sa.c_2.d(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    private val step: Long = step

    override fun iterator(): LongIterator = LongRangeIterator(first, last, step)

    companion object {
    }
}
