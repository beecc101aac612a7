package qualifier

import org.koin.core.qualifier.Qualifier

/**
 * Names the root scope, "_root_".
 */
class RootScopeQualifier : Qualifier {
    override val value: String = "_root_"
}
