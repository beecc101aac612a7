/*
 * Combines other LiveData sources into this one through a private MediatorLiveData. The sources
 * are observed only while this object has active observers, because its active and inactive
 * transitions are forwarded to the mediator. Each source's onChanged callback must set this
 * object's value itself.
 */
package com.mimevik.app.util.livedataktx

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

open class MergeableLiveData<T> : PostableLiveData<T>() {

    /**
     * The mediator is never observed directly, so its own value is not used.
     */
    private val mediator = InnerMediator<T>()

    @MainThread
    fun <S> addSource(source: LiveData<S>, onChanged: Observer<in S?>) {
        mediator.addSource(source, onChanged)
    }

    @MainThread
    @Suppress("UNCHECKED_CAST")
    fun <S> merge(source: LiveData<S>, onChanged: (S) -> Unit) = addSource(source) { onChanged(it as S) }

    /**
     * These are final so that a subclass cannot break the forwarding that attaches and detaches
     * the sources.
     */
    final override fun onActive() {
        super.onActive()
        mediator.onActive()
    }

    final override fun onInactive() {
        super.onInactive()
        mediator.onInactive()
    }

    /**
     * Exists only to make the protected onActive and onInactive public, so the outer class can
     * call them.
     */
    class InnerMediator<T> : MediatorLiveData<T>() {
        public override fun onActive() {
            super.onActive()
        }

        public override fun onInactive() {
            super.onInactive()
        }
    }
}
