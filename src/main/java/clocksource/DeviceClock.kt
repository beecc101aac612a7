package clocksource

import android.os.SystemClock

/**
 * Reads the device's time since boot, which keeps counting in deep sleep.
 */
class DeviceClock : ClockService {
    override fun currentTimeMillis(): Long = SystemClock.elapsedRealtime()
}
