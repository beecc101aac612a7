package app.work

import app.transport.MetricsTransport

/**
 * Runs one job chosen by kind on target; kind 5 sends a pending metric (argument) through the
 * metrics transport (target).
 */
class WorkRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            else -> (target as MetricsTransport).log(argument as MetricsTransport.PendingEvent)
        }
    }
}
