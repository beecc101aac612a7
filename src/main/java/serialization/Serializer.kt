package serialization

/**
 * Turns a model into its serialized text; null when the model can't be serialized.
 */
interface Serializer<T> {
    fun serialize(model: T): String?
}
