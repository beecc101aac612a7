package metrics

import com.google.firebase.perf.util.Timer
import com.google.firebase.perf.v1.AndroidMemoryReading
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Takes readings of the app's Java heap use and keeps them until they are sent.
 */
class ReadingCollector {

    val readings = ConcurrentLinkedQueue<AndroidMemoryReading>()

    private val runtime: Runtime = Runtime.getRuntime()

    /** The heap in use at the timer's current time, in kilobytes. */
    fun takeReading(timer: Timer): AndroidMemoryReading? =
        AndroidMemoryReading.newBuilder()
            .setClientTimeUs(timer.currentTimestampMicros)
            .setUsedAppJavaHeapMemoryKb(((runtime.totalMemory() - runtime.freeMemory()) / 1024).toInt())
            .build()
}
