package app.tracker

/**
 * Tracks one piece of state; its listeners are told the current value when it changes.
 */
interface StateTracker {
    val currentState: Any?
}
