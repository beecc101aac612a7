/*
 * Creates the root scope on construction and registers it in both the qualifier set and the
 * id-keyed scope map.
 */
package app.di

import org.koin.core.Koin as DependencyContainer
import java.util.concurrent.ConcurrentHashMap
import org.koin.core.scope.Scope
import qualifier.RootScopeQualifier
import org.koin.core.qualifier.Qualifier as ScopeQualifier

internal class ScopeRegistry(val _koin: DependencyContainer) {
    val rootScope: Scope
    val scopeIds = HashSet<ScopeQualifier>()
    val scopesById = ConcurrentHashMap<String, Scope>()

    init {
        rootScope = Scope(rootQualifier, "_root_", true, _koin)
        scopeIds.add(rootScope.scopeQualifier)
        scopesById[rootScope.id] = rootScope
    }

    companion object {
        /**
         * One qualifier instance shared by every registry's root scope.
         */
        val rootQualifier = RootScopeQualifier()
    }
}
