package app.storage

/**
 * Writes one element of data to its storage.
 */
interface DataWriter<in T : Any> {
    fun write(data: T)
}
