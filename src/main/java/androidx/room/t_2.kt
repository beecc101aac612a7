/*
 * Runnable whose tag a selects its task. Tag 2 toggles a MessageDispatcher. If running is true, it
 * clears the flag and shuts down the executors, the future list and the closeable. Otherwise it
 * creates the executors and submits a new delivery task under the dispatcher's lock. Other tags
 * end a delayed command or refresh a fragment.
 */
package androidx.room

import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import messaging.schedule.LogConfig
import messaging.schedule.MessageDispatcher

public class t_2(
    @JvmField public val a: Int,
    @JvmField public val b: Any?
) : Runnable {
    override public fun run(): Unit {
    when(this.a) {
        0 -> {
            throw NullPointerException()
        }

        1 -> {
            (
                this.b as androidx.work.impl.background.systemalarm.DelayMetCommandHandler
            ).onAllConstraintsNotMet(emptyList())
        }

        2 -> {
            val dispatcher = this.b as MessageDispatcher
            val running = dispatcher.running
            // Stop delivery when it was running, otherwise start it
            if (running.compareAndSet(true, false)) {
                val executor = dispatcher.executor
                val tag = dispatcher.tag
                val log = dispatcher.buffer
                if (executor != null) {
                    // shutdown() stops new submissions while letting tasks already submitted
                    // finish.
                    executor.shutdown()
                    log.info(tag, "Executor service shutdown.")
                }
                val scheduledExecutor = dispatcher.scheduledExecutor
                if (scheduledExecutor != null) {
                    scheduledExecutor.shutdown()
                    log.info(tag, "Scheduled executor service shutdown.")
                }
                val futures = dispatcher.futures
                if (futures.isNotEmpty()) {
                    // Clearing the list drops the dispatcher's references to the tasks but does
                    // not cancel them.
                    futures.clear()
                    log.info(tag, "FutureTask list cleared.")
                }
                dispatcher.closeable.close()
                log.info(tag, "Shutdown completed.")
            } else {
                synchronized(dispatcher) {
                    val log = dispatcher.buffer
                    val tag = dispatcher.tag
                    // The start message is logged only when minPriority is at most 2. With
                    // minPriority 3 it is skipped.
                    if ((log.value as LogConfig).minPriority <= 2) {
                        log.log(2, tag, "startDelivery(false)")
                    }
                    // Executors are created before the task is submitted, so the executor!! below
                    // has a value to use.
                    dispatcher.initExecutors()
                    dispatcher.prepareDelivery()
                    val taskFuture =
                        MessageDispatcher.DeliveryTask(dispatcher.listener, dispatcher.queue, dispatcher.buffer)
                    // The task is recorded in futures so that a later shutdown can clear it.
                    dispatcher.futures.add(taskFuture)
                    dispatcher.executor!!.execute(taskFuture)
                }
            }
        }

        3 -> {
            throw NullPointerException()
        }

        else -> {
            (this.b as ClassDetailsFragment).autoRefresh()
        }

    }
    }
}
