/*
 * Fills a VersionedLiveData by passing the input value through a mapping function.
 */
package com.mimevik.app.util.livedataktx

class MappingUpdater<T : Any, R : Any>(private val mapper: (T) -> R) : ValueUpdater<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun update(target: VersionedLiveData<R>, value: T?) {
        // setValue on the target raises its version before storing the mapped result. It must be
        // called on the main thread.
        target.setValue(mapper(value as T))
    }
}
