package helpers

import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

/**
 * The wrapper registered for [observer], or null when it has none.
 */
fun findWrapper(wrappers: List<Pair<WeakReference<Observer<*>>, Observer<*>>>, observer: Observer<*>): Observer<*>? =
    wrappers.firstOrNull { it.first.get() == observer }?.second

/**
 * Records [wrapper] for [observer] unless the observer already has one.
 */
fun putWrapper(wrappers: MutableList<Pair<WeakReference<Observer<*>>, Observer<*>>>, observer: Observer<*>, wrapper: Observer<*>) {
    if (findWrapper(wrappers, observer) == null) {
        wrappers.add(WeakReference<Observer<*>>(observer) to wrapper)
    }
}
