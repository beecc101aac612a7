package com.mimevik.app.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.mimevik.app.manager.LogManager
import com.mimevik.app.util.livedataktx.PostableLiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription, used for events like
 * navigation and Snackbar messages.
 *
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to setValue().
 *
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : PostableLiveData<T>() {
    /**
     * Set by setValue and cleared by the first wrapped observer that delivers the value.
     */
    internal val pending = AtomicBoolean(false) // Default: false

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            LogManager.warn("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        // compareAndSet lets only the first active observer deliver a given value; the others see
        // false and skip it.
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    /**
     * Marks a new value as pending delivery and sets it.
     */
    @MainThread
    override fun setValue(value: T?) {
        // The flag must be set before super.setValue, which notifies active observers at once.
        // postValue also ends up here on the main thread.
        pending.set(true)
        super.setValue(value)
    }
}
