package timing

/**
 * The two readings come from different sources; don't subtract one from the other.
 */
interface Clock {
    /** Wall clock time in milliseconds since epoch. */
    fun nowMillis(): Long

    /** Time in milliseconds as reported by the backing clock source. */
    fun monotonicMillis(): Long
}
