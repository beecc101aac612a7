package transport

import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.TraceMetric

/**
 * Hands one finished trace to the transport manager, which sends it with the app's state at the
 * time.
 */
class TraceLogTask(
    private val transportManager: TransportManager,
    private val trace: TraceMetric,
    private val state: ApplicationProcessState
) : Runnable {

    override fun run() {
        transportManager.log(trace, state)
    }
}
