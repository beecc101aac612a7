package app.di

import container.DependencyContainer
import java.util.concurrent.ConcurrentHashMap
import org.koin.core.scope.Scope
import qualifier.RootScopeQualifier
import qualifier.ScopeQualifier

internal class ScopeRegistry(val _koin: DependencyContainer) {
    val rootScope: Scope
    val scopeIds = HashSet<ScopeQualifier>()
    val scopesById = ConcurrentHashMap<String, Scope>()

    /**
     * Registers the root scope in both collections, so each registry starts non-empty.
     */
    init {
        rootScope = Scope(rootQualifier, "_root_", true, _koin)
        scopeIds.add(rootScope.a)
        scopesById[rootScope.b] = rootScope
    }

    companion object {
        /**
         * Shared by every registry instance.
         */
        val rootQualifier = RootScopeQualifier()
    }
}
