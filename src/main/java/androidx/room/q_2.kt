/*
 * Runnable whose tag a selects its task. Any tag other than 0 logs a network request metric
 * through a transport manager, with the application process state held in d.
 */
package androidx.room

import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.NetworkRequestMetric
import java.io.Serializable
import com.google.firebase.perf.transport.TransportManager

public class q_2(
    @JvmField public val a: Int,
    @JvmField public val b: Any?,
    @JvmField public val c: Any?,
    serializable: Serializable?
) : Runnable {
    /**
     * d holds the serializable constructor argument, which the logging branch casts to
     * ApplicationProcessState.
     */
    @JvmField
    public val d: Any? = serializable

    override public fun run(): Unit {
    when(this.a) {
        0 -> {
            androidx.activity.l_2.h(this.b)
            throw NullPointerException()
        }

        else -> {
            val transportManager = this.b as TransportManager
            val networkRequestMetric = this.c as NetworkRequestMetric
            val applicationProcessState = this.d as ApplicationProcessState
            // The metric and the state are handed to the transport manager together in one call.
            transportManager.log(networkRequestMetric, applicationProcessState)
        }
    }
    }
}
