/*
 * Runs one deferred action chosen by kind, casting its two untyped arguments differently for each
 * case. Kind 0 runs a task and then asks a serial executor to schedule its next one. Any kind
 * above 1 pushes the tracker's current state to each listener.
 */
package app.tasks

import app.listener.StateListener
import app.tracker.StateTracker

class DispatchRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {

    override fun run() { when (kind) {
        0 -> {
            val executor = first as LocaleTags.SerialExecutor
            val runnable = second as Runnable
            // scheduleNext sits in finally, so the executor still advances when the task throws.
            try { runnable.run() } finally { executor.scheduleNext() }
        }
        1 -> {
            androidx.activity.l_2.h(first)
            second as String?
            // the owning instance is missing, so this always fails
            throw NullPointerException()
        }
        else -> {
            val listeners = first as List<StateListener>
            val tracker = second as StateTracker
            // currentState is read once per listener, so a change during the loop can reach later
            // listeners.
            listeners.forEach { listener -> listener.onStateChanged(tracker.currentState) }
        }
    } }
}
