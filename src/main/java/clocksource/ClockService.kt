package clocksource

/**
 * A source of the current time in milliseconds.
 */
interface ClockService {
    fun currentTimeMillis(): Long
}
