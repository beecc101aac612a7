// Stand-in for Instacart TrueTime 3.x (not served): NTP time, handed on to the served Lyft Kronos clock.
package com.instacart.library.truetime

import android.os.SystemClock
import com.lyft.kronos.Clock
import com.lyft.kronos.ClockFactory
import com.lyft.kronos.KronosClock
import com.lyft.kronos.SyncListener
import com.lyft.kronos.SyncResponseCache
import java.io.IOException
import java.util.Date

class TrueTime private constructor() {

    private var loggingEnabled = false
    private var ntpHost = "1.us.pool.ntp.org"

    fun withLoggingEnabled(enabled: Boolean): TrueTime {
        loggingEnabled = enabled
        return this
    }

    fun withNtpHost(ntpHost: String): TrueTime {
        this.ntpHost = ntpHost
        return this
    }

    /**
     * Syncs with the NTP host now, on the calling thread.
     * @throws IOException when the host gives no usable answer
     */
    @Throws(IOException::class)
    fun initialize() {
        val clock = ClockFactory.createKronosClock(DeviceClock, cache, Listener(loggingEnabled), listOf(ntpHost))
        if (!clock.sync() || clock.getCurrentNtpTimeMs() == null) {
            throw IOException("NTP sync with $ntpHost failed")
        }
        synchronized(TrueTime::class.java) {
            kronosClock = clock
        }
    }

    private object DeviceClock : Clock {
        override fun getCurrentTimeMs(): Long = System.currentTimeMillis()
        override fun getElapsedTimeMs(): Long = SystemClock.elapsedRealtime()
    }

    /** Sync results kept in memory for the life of the process. */
    private object MemoryCache : SyncResponseCache {
        override var currentTime: Long = 0L
        override var elapsedTime: Long = 0L
        override var currentOffset: Long = 0L

        override fun clear() {
            currentTime = 0L
            elapsedTime = 0L
            currentOffset = 0L
        }
    }

    private class Listener(private val loggingEnabled: Boolean) : SyncListener {
        override fun onStartSync(host: String) {
            if (loggingEnabled) android.util.Log.d(TAG, "Syncing with $host")
        }

        override fun onSuccess(ticksDelta: Long, responseTimeMs: Long) {
            if (loggingEnabled) android.util.Log.d(TAG, "Synced: offset $ticksDelta ms, response in $responseTimeMs ms")
        }

        override fun onError(host: String, throwable: Throwable) {
            if (loggingEnabled) android.util.Log.w(TAG, "Sync with $host failed", throwable)
        }
    }

    companion object {
        private const val TAG = "TrueTime"

        private val cache: SyncResponseCache = MemoryCache

        @Volatile
        private var kronosClock: KronosClock? = null

        /**
         * Each call gives a fresh instance with the default host and logging off, unlike TrueTime,
         * whose build() returns one shared instance that keeps earlier settings.
         */
        @JvmStatic
        fun build(): TrueTime = TrueTime()

        /**
         * @throws IllegalStateException when no sync has succeeded yet, as TrueTime does
         */
        @JvmStatic
        fun now(): Date {
            val ntpTime = kronosClock?.getCurrentNtpTimeMs()
                ?: throw IllegalStateException("You need to call init() on TrueTime at least once.")
            return Date(ntpTime)
        }

        @JvmStatic
        fun clearCachedInfo() {
            synchronized(TrueTime::class.java) {
                kronosClock?.shutdown()
                kronosClock = null
                cache.clear()
            }
        }
    }
}
