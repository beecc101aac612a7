package app.reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

// Caches the JVM class name of each KClass.
object ClassNames {

    private val cache = ConcurrentHashMap<KClass<*>, String>()

    /**
     * getOrPut on a ConcurrentHashMap may run the lambda twice under contention, but both results
     * are the same name.
     */
    fun nameOf(kClass: KClass<*>): String =
        cache.getOrPut(kClass) { kClass.java.name }
}
