package androidx.work.impl

import android.os.SystemClock
import app.clock.DeviceClock
import com.google.android.gms.tasks.Continuation

/**
 * The device clock, list builders and the messaging-service bind fallback's continuation.
 */
class a0_2 : DeviceClock {
    override fun getCurrentTimeMs(): Long = System.currentTimeMillis()

    override fun getElapsedTimeMs(): Long = SystemClock.elapsedRealtime()

    companion object {
        /** After a start refused with 402 falls back to binding, reports 403 whatever the bind gave. */
        @JvmField
        val f_3: Continuation<Int, Int> = Continuation { 403 }

        @JvmStatic
        fun <T> r(element: T): List<T> = listOf(element)

        @JvmStatic
        fun <T> s(elements: Array<out T>): List<T> = elements.asList()
    }
}
