package providers

/**
 * Provides the instance that a dependency module holds.
 */
interface InstanceProvider {
    fun provideContext(): Any
}
