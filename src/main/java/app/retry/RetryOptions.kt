package app.retry

import androidx.activity.r
import conversions.DelayConversions
import kotlin.math.roundToLong
import kotlin.time.DurationUnit
import kotlin.ranges.LongRange as LongInterval

/**
 *
 * Holds configuration for automatic request retries
 *
 * @constructor Create RetryOptions
 *
 */
class RetryOptions {
    /**
     * Max number of attempts before failing a request
     */
    val maxAttempts: Int = 4;

    /**
     * Initial delay for retrying the first time, as a raw duration value
     */
    val initialDelay: Long

    init {
        val unit = DurationUnit.SECONDS
        val valueInNs = DelayConversions.convertDelay(unit, DurationUnit.NANOSECONDS)
        // NaN is rejected before rounding, which could not represent it.
        require(!valueInNs.isNaN()) { "Duration value cannot be NaN." }
        val nanos = valueInNs.roundToLong()
        // Amounts within ±4611686018426999999 ns go to O0 directly.
        initialDelay = if (LongInterval(-4611686018426999999L, 4611686018426999999L).contains(nanos)) {
            r.O0(nanos)
        } else {
            val millis = DelayConversions.convertDelay(unit, DurationUnit.MILLISECONDS).roundToLong()
            // Otherwise milliseconds within ±4611686018426 are multiplied by 1,000,000 and still
            // go to O0.
            if (LongInterval(-4611686018426L, 4611686018426L).contains(millis)) {
                r.O0(millis * 1000000)
            } else {
                // Larger values are clamped to ±4611686018427387903 and go to N0.
                r.N0(millis.coerceIn(-4611686018427387903L, 4611686018427387903L))
            }
        }
    }
}
