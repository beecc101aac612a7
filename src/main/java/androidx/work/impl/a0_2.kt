package androidx.work.impl

import android.os.SystemClock
import app.clock.DeviceClock
import java.util.concurrent.Executor

/**
 * The device clock, list builders and a direct executor.
 */
class a0_2 : DeviceClock {
    override fun getCurrentTimeMs(): Long = System.currentTimeMillis()

    override fun getElapsedTimeMs(): Long = SystemClock.elapsedRealtime()

    companion object {
        /** Runs each task at once on the calling thread. */
        @JvmField
        val f_3: Executor = Executor { it.run() }

        @JvmStatic
        fun <T> r(element: T): List<T> = listOf(element)

        @JvmStatic
        fun <T> s(elements: Array<out T>): List<T> = elements.asList()
    }
}
