package za

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.Collections

/**
 * Holds the completion sources of the tasks still running; each one is removed when its task
 * completes.
 */
class o_2 {
    val b: MutableSet<TaskCompletionSource<*>> = Collections.synchronizedSet(HashSet())
}
