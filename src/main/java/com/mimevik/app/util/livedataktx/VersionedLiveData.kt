/*
 * Counts each setValue as a new version and wraps every observer. When onlyNewValues is true, an
 * observer only receives values set after it subscribed. Each wrapper captures the version at
 * observe time and dispatches only when the current version is higher. If the source is a
 * VersionedLiveData with onlyNewValues, version reads and writes go to the source's counter
 * instead, so chained instances share one count. Each entry in the wrappers list pairs a weak
 * reference to the caller's observer with its wrapper.
 */
package com.mimevik.app.util.livedataktx

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import helpers.findWrapper
import helpers.putWrapper
import java.lang.ref.WeakReference

class VersionedLiveData<T: Any>(
        private val source: PeekableLiveData<*>?,
        val onlyNewValues: Boolean
) : MergeableLiveData<T>() {

    /**
     * Used only when there is no source with onlyNewValues; otherwise it stays unchanged.
     */
    private var version = 0
    private val wrappers = ArrayList<Pair<WeakReference<Observer<*>>, Observer<*>>>()

    /**
     * For example, an observer that subscribes at version 2 skips the stored value replayed on
     * subscribe, because 2 > 2 is false. After one setValue the version is 3, so that value is
     * delivered.
     */
    private val Int.isNewest: Boolean
        get() = getVersion() > this

    // The version is shared with the source when the source only delivers new values.
    @Suppress("UNCHECKED_CAST")
    private fun getVersion(): Int {
        val c = source
        val versionSrc: VersionedLiveData<out Any>? = if (c is VersionedLiveData<*>) c as VersionedLiveData<out Any> else null

        return if (versionSrc != null && versionSrc.onlyNewValues)
            (versionSrc as VersionedLiveData<*>).getVersion()
        else version
    }

    @Suppress("UNCHECKED_CAST")
    fun setVersion(v: Int) {
        val c = source
        val versionSrc: VersionedLiveData<out Any>? = if (c is VersionedLiveData<*>) c as VersionedLiveData<out Any> else null

        // The call recurses up the chain until it reaches an instance whose source does not share
        // its counter.
        if (versionSrc != null && versionSrc.onlyNewValues)
            (versionSrc as VersionedLiveData<*>).setVersion(v)
        else version = v
    }

    @MainThread
    @Suppress("UNCHECKED_CAST")
    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        // The version is captured before super.observe, so the replay of the current value is
        // filtered out.
        val version = getVersion()

        // If a wrapper already exists for this observer, it is reused and keeps the version it
        // captured earlier.
        val wrapper = (findWrapper(wrappers, observer)
                ?: Observer<T> { dispatchIfNewer(version, observer, it) }) as Observer<T?>

        putWrapper(wrappers, observer, wrapper)
        super.observe(owner, wrapper)
    }

    @MainThread
    @Suppress("UNCHECKED_CAST")
    override fun observeForever(observer: Observer<in T?>) {
        val version = getVersion()

        val wrapper = (findWrapper(wrappers, observer)
                ?: Observer<T> { dispatchIfNewerForever(version, observer, it) }) as Observer<T?>

        putWrapper(wrappers, observer, wrapper)
        super.observeForever(wrapper)
    }

    @MainThread
    @Suppress("UNCHECKED_CAST")
    override fun removeObserver(observer: Observer<in T?>) {
        findWrapper(wrappers, observer)?.let {
            super.removeObserver(it as Observer<T?>)
        }

        // The pair is removed by matching the weakly held caller observer, not the wrapper.
        val toRemove = wrappers.indexOfFirst { it.first.get() == observer }
        if (toRemove >= 0)
            wrappers.removeAt(toRemove)
    }

    private fun <T> dispatchIfNewer(v: Int, observer: Observer<in T?>, result: T?) {
        if (!onlyNewValues || v.isNewest)
            observer.onChanged(result)
    }

    private fun <T> dispatchIfNewerForever(v: Int, observer: Observer<in T?>, result: T?) {
        if (!onlyNewValues || v.isNewest)
            observer.onChanged(result)
    }

    /**
     * Creates an instance with no source that only delivers new values.
     */
    constructor() : this(null, true)

    override fun setValue(value: T?) {
        // The version is bumped before super.setValue, so wrappers dispatched synchronously
        // already see the higher version.
        setVersion(getVersion() + 1)
        super.setValue(value)
    }
}
