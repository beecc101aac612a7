package app.listener

/**
 * Told the tracked state each time it changes.
 */
interface StateListener {
    fun onStateChanged(state: Any?)
}
