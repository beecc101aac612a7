package topics

import com.google.android.gms.tasks.Task

/**
 * Queues topic operations for the messaging token and syncs them with the server.
 */
interface TokenClient {
    /** Queues the operation; the task completes once the server has applied it. */
    fun enqueue(request: TopicRequest): Task<Void>

    /** Starts sending queued operations, unless a sync is already running. */
    fun startSync()
}
