package app.tracing.model

/**
 * A data class representing a Span event.
 * @param traceId Trace ID
 * @param spanId Span ID
 * @param parentId Parent ID
 * @param resource Resource
 * @param name Span name
 * @param service Service name
 * @param duration Duration
 * @param start Start timestamp
 * @param error Error
 * @param metrics Metrics
 * @param meta Meta properties
 */
data class SpanEvent(
    val traceId: String,
    val spanId: String,
    val parentId: String,
    val resource: String,
    val name: String,
    val service: String,
    val duration: Long,
    val start: Long,
    val error: Long,
    val metrics: Any?,
    val meta: Any?
) {
    /**
     * Calling hashCode on these always throws, so they cannot be hash keys or set entries. A
     * SpanEvent holding one in metrics or meta cannot be hashed either.
     */
    class SpanEventMeta(
    ) {
        override fun hashCode(): Int = throw NullPointerException()
    }

    class SpanEventMetrics {
        override fun hashCode(): Int = throw NullPointerException()
    }
}
