package app.clock

/**
 * The device's own clock: wall time and time since boot, in milliseconds.
 */
interface DeviceClock {
    fun getCurrentTimeMs(): Long
    fun getElapsedTimeMs(): Long
}
