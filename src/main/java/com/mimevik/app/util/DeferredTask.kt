/*
 * Runs one of two deferred actions chosen by id. Id 0 calls the JavaScript function named by arg1
 * in the JSInterface's WebView, passing arg2 and false. Any other id logs a gauge metric and
 * process state through a TransportManager. The casts are unchecked, so a mismatched receiver or
 * argument throws ClassCastException inside run.
 */
package com.mimevik.app.util

import com.google.firebase.perf.v1.ApplicationProcessState

class DeferredTask(val id: Int, val receiver: Any?, val arg1: Any?, val arg2: Any?): Runnable {

    override fun run() {
        when(id) {
            0 -> {
                val jsInterface = receiver as JSInterface
                val functionName = arg1 as String
                val data = arg2 as String
                // arg2 is pasted into the script as written, so it must already be a JavaScript
                // literal such as a JSON string; a null webView skips the call.
                jsInterface.webView?.evaluateJavascript("$functionName($data, false)", null)
            }
            else -> {
                val manager = receiver as com.google.firebase.perf.transport.TransportManager
                val metric = arg1 as com.google.firebase.perf.v1.GaugeMetric?
                val state = arg2 as ApplicationProcessState?
                // log wraps the metric in a PerfMetric and logs it on the manager's executor
                manager.log(metric, state)
            }
        }
    }
}
