/*
 * A mapper for span events that adds a separate mapModel transformation.
 */
package app.mapping

import app.tracing.model.SpanEvent

interface ModelMapper : Mapper<SpanEvent> {

    fun mapModel(event: SpanEvent): SpanEvent
}
