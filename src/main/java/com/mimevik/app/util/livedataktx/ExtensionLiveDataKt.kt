/*
 * Builds a mapped LiveData from this source. Each source value creates a fresh VersionedLiveData,
 * which the updater then fills, and switchMap moves observation onto that newest instance.
 */
package com.mimevik.app.util.livedataktx

import androidx.activity.r
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

fun <IN : Any, OUT : Any> PostableLiveData<IN>.create(updater: MappingUpdater<IN, OUT>): MergeableLiveData<OUT> {
    val sourceLiveData = this
    val switchMapFunction: (IN) -> LiveData<OUT> = { input: IN ->
        VersionedLiveData<OUT>(sourceLiveData, (sourceLiveData as? VersionedLiveData<*>)?.onlyNewValues == true).also {
            updater.update(it, input)
        }
    }

    val mediatorLiveData = Transformations.switchMap(sourceLiveData, switchMapFunction)

    return r.y1(mediatorLiveData)
}
