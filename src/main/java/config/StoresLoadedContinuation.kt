package config

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigContainer

/**
 * Runs once both stores are loaded: activates the fetched values when they are newer than the
 * active ones. The result is true only when they were activated.
 */
class StoresLoadedContinuation(
    private val manager: ConfigManager,
    private val primary: Task<ConfigContainer>,
    private val secondary: Task<ConfigContainer>
) : Continuation<List<Task<*>>, Task<Any?>> {

    override fun then(loaded: Task<List<Task<*>>>): Task<Any?> {
        val fetched = if (primary.isSuccessful) primary.result else null
        if (fetched == null) {
            return Tasks.forResult(false)
        }
        val active = if (secondary.isSuccessful) secondary.result else null
        // Values fetched no later than the active ones are not activated again.
        if (active != null && !fetched.fetchTime.after(active.fetchTime)) {
            return Tasks.forResult(false)
        }
        return manager.secondaryStore.put(fetched).continueWith(manager.executor) { put ->
            if (put.isSuccessful) {
                manager.primaryStore.clear()
                true
            } else {
                false
            }
        }
    }
}
