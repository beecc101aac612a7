package app.clock

/**
 * A clock that can be shut down: current time and elapsed time, both in milliseconds.
 */
interface ClockService {
    fun getCurrentTimeMs(): Long
    fun getElapsedTimeMs(): Long
    fun shutdown()
}
