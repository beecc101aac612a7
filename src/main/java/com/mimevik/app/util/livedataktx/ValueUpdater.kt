package com.mimevik.app.util.livedataktx

/**
 * Contract for filling a VersionedLiveData target from a possibly null input.
 */
interface ValueUpdater<IN: Any, OUT: Any> {
    fun update(target: VersionedLiveData<OUT>, value: IN?)
}
