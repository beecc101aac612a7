package app.transport

import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Event
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.android.datatransport.TransportFactory
import com.google.firebase.inject.Provider
import com.google.firebase.perf.v1.PerfMetric

/**
 * Sends performance metrics through the data transport under the given log source. The transport
 * is made on first use, and nothing is sent while no transport factory is available.
 */
class LogSender(
    private val transportFactoryProvider: Provider<TransportFactory>,
    private val logSource: String
) {
    private var transport: Transport<PerfMetric>? = null

    fun send(metric: PerfMetric) {
        val current = transport ?: transportFactoryProvider.get()
            ?.getTransport(logSource, PerfMetric::class.java, Encoding.of("proto"), Transformer<PerfMetric, ByteArray> { it.toByteArray() })
            ?.also { transport = it }
            ?: return
        current.send(Event.ofData(metric))
    }
}
