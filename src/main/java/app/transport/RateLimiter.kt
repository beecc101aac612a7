package app.transport

import android.content.Context
import com.google.firebase.perf.util.Rate

/**
 * Lets events through at the given rate: a bucket that holds one minute's worth of tokens and
 * refills continuously. For example 100 per minute lets a burst of 100 through, then one every
 * 0.6 seconds.
 */
class RateLimiter(context: Context, rate: Rate) {

    private val tokensPerSecond = rate.tokensPerSeconds
    private val capacity = maxOf(1.0, tokensPerSecond * 60)
    private var tokens = capacity
    private var lastRefillNanos = System.nanoTime()

    /** Takes one token; false when none is left, so the event is dropped. */
    @Synchronized
    fun tryAcquire(): Boolean {
        val now = System.nanoTime()
        tokens = minOf(capacity, tokens + (now - lastRefillNanos) / 1e9 * tokensPerSecond)
        lastRefillNanos = now
        if (tokens < 1) {
            return false
        }
        tokens -= 1
        return true
    }
}
