/*
 * Holds a scope's state under a random UUID id: single-instance factories, factories keyed by
 * definition index, linked scopes and callbacks. Equality and hashing use only the id, so two
 * registries match only when they are the same instance or share an id.
 */
package app.scope

import androidx.activity.r
import java.util.UUID
import org.koin.core.scope.Scope as ScopeLink
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory

class ScopeRegistry(val isRoot: Boolean = false) {
    val id: String = UUID.randomUUID().toString()
    val singleFactories = HashSet<SingleInstanceFactory<*>>()
    val factories = HashMap<String, InstanceFactory<*>>()
    val links = HashSet<ScopeLink>()
    val callbacks = ArrayList<Any?>()

    fun registerFactory(factory: SingleInstanceFactory<*>) {
        val definition = factory.beanDefinition
        // Key built from the definition's fields, in this order
        val mapping: String = org.koin.core.definition.indexKey(definition.primaryType, definition.qualifier, definition.scopeQualifier)
        // A later factory with the same key replaces the earlier one.
        factories[mapping] = factory
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != ScopeRegistry::class.java) return false

        other as ScopeRegistry
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
