/*
 * Pairs the container with a concurrent string-keyed scope map and a non-concurrent integer-keyed
 * map of single-instance factories.
 */
package app.di

import org.koin.core.Koin as DependencyContainer
import java.util.concurrent.ConcurrentHashMap
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.scope.Scope

/**
 * A registry of created instances
 */
internal class InstanceRegistry(val _koin: DependencyContainer) {
    val scopes = ConcurrentHashMap<String, Scope>()

    val factories = HashMap<Int, SingleInstanceFactory<*>>()
}
