/*
 * Runnable whose tag a selects its task. Tag 1 runs a wrapped runnable and then schedules the next
 * one, and any other tag but 0 adds a provider to a ProviderSet.
 */
package androidx.room

import components.ProviderSet
import com.google.firebase.inject.Provider

public class r(
    @JvmField public val a: Int,
    @JvmField public val b: Any?,
    @JvmField public val c: Any?
) : Runnable {
    override public fun run(): Unit {
    when(this.a) {
        0 -> {
            androidx.activity.l_2.h(this.b)
            throw NullPointerException()
        }

        1 -> {
            try {
                (this.b as Runnable).run()
            } finally {
                // Being in finally, scheduleNext runs even when the wrapped runnable throws, so
                // one failing task does not stop the tasks queued after it.
                Class.forName("androidx.room.TransactionExecutor").getMethod("scheduleNext").invoke(this.c)
            }
        }

        else -> {
            val providerSet = this.b as ProviderSet<Any?>
            val provider = this.c as Provider<Any?>
            synchronized(providerSet) {
                // Once the values are resolved, add the provided value directly
                if (providerSet.values != null) {
                    providerSet.values!!.add(provider.get())
                    return
                }

                // Until values exists, only the provider is kept and get() is not yet called on
                // it.
                providerSet.providers.add(provider)
            }
        }
    }
    }
}
