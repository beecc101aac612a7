package clock

import com.instacart.library.truetime.TrueTime
import java.util.Date

/**
 * The server-synchronised time. Throws until the NTP sync started by ApplicationClass has
 * succeeded; callers then fall back to the device's clock.
 */
object ServerClock {
    fun now(): Date = TrueTime.now()
}
