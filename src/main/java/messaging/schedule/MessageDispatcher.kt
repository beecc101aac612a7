package messaging.schedule

import java.io.Closeable
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Delivers queued messages to its listener on its own executor. androidx.room.t_2 starts delivery
 * when it is stopped and stops it (shutting the executors down and closing [closeable]) when it
 * runs.
 */
class MessageDispatcher(
    val tag: String,
    val buffer: MessageBuffer,
    val queue: BlockingQueue<Any>,
    val listener: Listener,
    val closeable: Closeable
) {
    val running = AtomicBoolean(false)

    var executor: ExecutorService? = null

    var scheduledExecutor: ScheduledExecutorService? = null

    val futures: MutableList<FutureTask<*>> = CopyOnWriteArrayList()

    interface Listener {
        fun onMessage(message: Any)
    }

    /** Creates the executors that are missing or were shut down. */
    fun initExecutors() {
        if (executor?.isShutdown != false) {
            executor = Executors.newSingleThreadExecutor()
        }
        if (scheduledExecutor?.isShutdown != false) {
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor()
        }
    }

    /** Marks delivery as running, so the next toggle stops it. */
    fun prepareDelivery() {
        running.set(true)
    }

    /**
     * Takes messages from the queue, waiting for each, and hands them to the listener until it is
     * cancelled or interrupted.
     */
    class DeliveryTask(listener: Listener, queue: BlockingQueue<Any>, buffer: MessageBuffer) : FutureTask<Unit>({
        try {
            while (!Thread.currentThread().isInterrupted) {
                listener.onMessage(queue.take())
            }
        } catch (e: InterruptedException) {
            buffer.info("MessageDispatcher", "Delivery interrupted.")
        }
    })
}
