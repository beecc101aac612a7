package androidx.lifecycle

import java.util.Date

object l0_2 {
    /** The device's time, for when the server time can't be read ([error]). */
    @JvmStatic
    fun g(error: Throwable): Date = Date()
}
