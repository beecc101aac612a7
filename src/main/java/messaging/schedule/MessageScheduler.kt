package messaging.schedule

/**
 * Schedules messages for delivery in its store and logs the outcome under its tag.
 */
class MessageScheduler(val store: Store, val log: MessageBuffer, val logTag: String) {

    interface Store {
        /** Stores one deliverable and returns its id; zero or less when it was not stored. */
        fun schedule(type: String, content: String, target: String?): Long
    }
}
