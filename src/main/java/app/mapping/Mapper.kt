/*
 * Transforms a model into another value of the same type.
 */
package app.mapping

interface Mapper<T> {
    fun map(model: T): T
}
