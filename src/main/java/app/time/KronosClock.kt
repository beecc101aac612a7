package app.time

import androidx.work.impl.a0_2
import app.clock.ClockService
import app.clock.DeviceClock
import com.lyft.kronos.KronosTime as ClockResponse

// sntpService is Kronos's internal SntpServiceImpl, so it is held as Any and called through reflection.
class KronosClock(sntpService: Any, deviceClock: a0_2) : ClockService {

    @JvmField
    val sntpService: Any = sntpService

    @JvmField
    val deviceClock: DeviceClock = deviceClock

    /**
     * Elapsed time always comes from the device clock and is never NTP-adjusted.
     */
    override fun getElapsedTimeMs(): Long = deviceClock.getElapsedTimeMs()

    /**
     * This can be device time when NTP has not synced yet.
     */
    override fun getCurrentTimeMs(): Long = getCurrentTime().posixTimeMs

    // Falls back to the device clock when the NTP service has no time yet.
    fun getCurrentTime(): ClockResponse = Class.forName("com.lyft.kronos.internal.ntp.SntpService").getMethod("currentTime").invoke(sntpService) as ClockResponse? ?: ClockResponse(deviceClock.getCurrentTimeMs(), null)

    override fun shutdown() {
        Class.forName("com.lyft.kronos.internal.ntp.SntpService").getMethod("shutdown").invoke(sntpService)
    }
}
