package components

import com.google.firebase.inject.Provider
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * A set whose values come from providers, asked only when the set is first read. A provider
 * added after that is asked at once (see androidx.room.r).
 */
class ProviderSet<T>(providers: Collection<Provider<T>>) : Provider<Set<T>> {

    @Volatile
    var values: MutableSet<T>? = null

    val providers: MutableSet<Provider<T>> = ConcurrentHashMap.newKeySet<Provider<T>>().apply { addAll(providers) }

    override fun get(): Set<T> {
        if (values == null) {
            synchronized(this) {
                if (values == null) {
                    val resolved = ConcurrentHashMap.newKeySet<T>()
                    for (provider in providers) {
                        resolved.add(provider.get())
                    }
                    providers.clear()
                    values = resolved
                }
            }
        }
        return Collections.unmodifiableSet(values!!)
    }
}
