package app.retry

import androidx.activity.r
import durations.DurationLimits
import kotlin.math.sign
import kotlin.ranges.LongRange as LongInterval

/**
 * Holds the state used to retry requests.
 *
 * @property options Retry options values for current
 * retries requests
 * @constructor Create empty Retry state
 */
class RetryState(
    val options: RetryOptions
) {
    /**
     * Current state delay, as a raw duration value
     */
    var delay: Long = options.initialDelay

    /**
     * Current attempts value
     */
    var attempts: Int = 0

    /**
     * Retry backoff: counts the attempt and doubles the current delay
     *
     */
    fun backoff(){
        // Every call counts as an attempt, even when the delay is infinite.
        attempts++
        var mine = delay
        if (!DurationLimits.isInfinite(mine)) {
            // The raw delay holds the amount shifted left by one, with the unit in the low bit.
            val value = mine shr 1
            val scale = 2L
            val result = value * scale
            // The lowest bit tells whether the value is held in nanoseconds
            val inNanos = (mine.toInt() and 1) == 0
            // The result is infinite unless a branch below finds a finite one.
            mine = DurationLimits.INFINITE
            val negativeInfinite = DurationLimits.NEG_INFINITE
            if (inNanos) {
                // Within ±2147483647 the doubled amount cannot overflow, so it stays in
                // nanoseconds.
                if (LongInterval(-2147483647L, 2147483647L).contains(value)) {
                    mine = r.O0(result)
                } else if (result / scale == value) {
                    mine = if (LongInterval(-4611686018426999999L, 4611686018426999999L).contains(result)) {
                        r.O0(result)
                    } else {
                        // Beyond the nanosecond range the result is converted to milliseconds.
                        r.N0(result / 1000000)
                    }
                } else {
                    // When the nanosecond doubling overflows, it is redone in milliseconds, with
                    // the doubled sub-millisecond remainder added back.
                    val nanosPerMilli = 1000000L
                    val millis = value / nanosPerMilli
                    val resultMillis = millis * scale
                    val totalMillis = (value - millis * nanosPerMilli) * scale / nanosPerMilli + resultMillis
                    if (resultMillis / scale == millis && (totalMillis xor resultMillis) >= 0L) {
                        mine = r.N0(
                            totalMillis.coerceIn(
                                LongInterval(-4611686018427387903L, 4611686018427387903L)
                            )
                        )
                    } else if (value.sign <= 0) {
                        mine = negativeInfinite
                    }
                }
            } else if (result / scale == value) {
                mine = r.N0(
                    result.coerceIn(LongInterval(-4611686018427387903L, 4611686018427387903L))
                )
            } else if (value.sign <= 0) {
                mine = negativeInfinite
            }
        }
        delay = mine
    }

    /**
     * Can retry
     *
     * @return Boolean to indicate if it can retry.
     */
    fun canRetry(): Boolean =
        attempts <= options.maxAttempts
}
