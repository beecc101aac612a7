/*
 * LiveData that delivers each set value to observers at most once. setValue raises a pending flag,
 * and the wrapped observer atomically clears it before forwarding. A lifecycle restart or a second
 * observer therefore finds nothing pending.
 */
package com.syvinor.shake.internal.helpers

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

internal class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(
                "SingleLiveEvent",
                "Multiple observers registered but only one will be notified of changes."
            )
        }

        // Observe the internal MutableLiveData
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(value: T?) {
        // The flag is set before super dispatches, so the value is already marked pending when
        // observers run.
        pending.set(true)
        super.setValue(value)
    }
}
