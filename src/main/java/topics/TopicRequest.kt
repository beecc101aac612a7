package topics

/**
 * One topic operation: "S" subscribes to the topic, "U" unsubscribes from it.
 */
data class TopicRequest(val operation: String, val topic: String?)
