package durations

/**
 * The raw values of the infinite durations: the millisecond amount shifted left by one, with the
 * low bit set for milliseconds.
 */
object DurationLimits {
    private const val MAX_MILLIS = Long.MAX_VALUE / 2

    const val INFINITE: Long = (MAX_MILLIS shl 1) + 1

    const val NEG_INFINITE: Long = (-MAX_MILLIS shl 1) + 1

    @JvmStatic
    fun isInfinite(raw: Long): Boolean = raw == INFINITE || raw == NEG_INFINITE
}
