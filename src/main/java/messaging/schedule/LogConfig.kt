package messaging.schedule

/**
 * Logging settings: messages below minPriority are dropped, and nothing is logged while disabled.
 */
class LogConfig(var minPriority: Int, var disabled: Boolean)
