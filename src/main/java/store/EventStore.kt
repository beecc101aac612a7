package store

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.time.Clock

/**
 * The store of events waiting to be sent; keeps count of events dropped, by reason and log source.
 */
interface EventStore {

    /** The clock that times the store's records, such as the last metrics upload. */
    val wallClock: Clock

    fun recordDroppedEvent(count: Int, reason: LogEventDropped.Reason, logSource: String)

    /**
     * One step applied to a value read from the store, such as a cursor.
     */
    fun interface Function<T, U> {
        fun apply(t: T): U
    }
}
