@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.time

import androidx.work.impl.a0_2
import app.clock.ClockService
import app.clock.DeviceClock
import com.lyft.kronos.KronosTime as ClockResponse
import com.lyft.kronos.internal.ntp.SntpService
import com.lyft.kronos.internal.ntp.SntpServiceImpl

class KronosClock(sntpService: SntpServiceImpl, deviceClock: a0_2) : ClockService {

    @JvmField
    val sntpService: SntpService = sntpService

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
    fun getCurrentTime(): ClockResponse = sntpService.currentTime() ?: ClockResponse(deviceClock.getCurrentTimeMs(), null)

    override fun shutdown() {
        sntpService.shutdown()
    }
}
