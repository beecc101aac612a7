/*
 * Serializes a model after passing it through a mapper; a null mapping result returns null without
 * serializing.
 */
package app.mapping

import serialization.Serializer

class MappedConverter<T>(val mapper: Mapper<T>, val converter: Serializer<T>) : Serializer<T> {

    override fun serialize(model: T): String? {
        val mappedModel = mapper.map(model) ?: return null
        return converter.serialize(mappedModel)
    }
}
