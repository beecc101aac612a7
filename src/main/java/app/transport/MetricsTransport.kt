package app.transport

import android.content.Context
import com.google.android.datatransport.TransportFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.inject.Provider
import com.google.firebase.perf.application.AppStateMonitor
import com.google.firebase.perf.config.ConfigResolver
import com.google.firebase.perf.v1.ApplicationInfo
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.PerfMetric
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sends performance metrics for the app. Until it is initialized (app.tasks.TaskRunnable, kind 5)
 * metrics wait in pendingEvents; after that each goes out with the app's details and its process
 * state, within the rate limit.
 */
class MetricsTransport private constructor() : AppStateMonitor.AppStateCallback {

    lateinit var app: FirebaseApp
    lateinit var transportFactoryProvider: Provider<TransportFactory>
    lateinit var context: Context
    lateinit var packageName: String
    lateinit var configResolver: ConfigResolver
    lateinit var rateLimiter: RateLimiter
    lateinit var appStateMonitor: AppStateMonitor
    lateinit var logSender: LogSender
    lateinit var applicationInfoBuilder: ApplicationInfo.Builder

    val isInitialized = AtomicBoolean(false)

    val pendingEvents = ConcurrentLinkedQueue<PendingEvent>()

    /** One worker thread, stopped after 10 seconds without work. */
    val executor: ExecutorService = ThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS, LinkedBlockingQueue())

    @Volatile
    var appState: ApplicationProcessState = ApplicationProcessState.APPLICATION_PROCESS_STATE_UNKNOWN
        private set

    /** A metric waiting to be sent, with the process state it was recorded in. */
    class PendingEvent(val metricBuilder: PerfMetric.Builder, val appState: ApplicationProcessState)

    override fun onUpdateAppState(newState: ApplicationProcessState) {
        appState = newState
    }

    fun log(event: PendingEvent) {
        if (!isInitialized.get()) {
            pendingEvents.add(event)
            return
        }
        val metric = event.metricBuilder
            .setApplicationInfo(applicationInfoBuilder.clone().setApplicationProcessState(event.appState))
            .build()
        if (rateLimiter.tryAcquire()) {
            logSender.send(metric)
        }
    }

    companion object {
        @JvmStatic
        val instance = MetricsTransport()
    }
}
