package range

object Ranges {
    /**
     * value, but at most max: clamp(600, 400) is 400, clamp(300, 400) is 300.
     */
    @JvmStatic
    fun clamp(value: Int, max: Int): Int = value.coerceAtMost(max)
}
