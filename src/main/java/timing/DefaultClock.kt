package timing

import clocksource.ClockService
import clocksource.DeviceClock

/**
 * Clock that reads wall-clock time from System.currentTimeMillis() and the other
 * time from the given clock source.
 */
class DefaultClock(source: DeviceClock) : Clock {
    private val source: ClockService = source

    override fun nowMillis() = System.currentTimeMillis()
    /**
     * Reads the injected source, which need not agree with nowMillis.
     */
    override fun monotonicMillis() = source.currentTimeMillis()
}
