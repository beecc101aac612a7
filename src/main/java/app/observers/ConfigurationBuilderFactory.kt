package app.observers

import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.components.base.BaseConfigurationBuilder
import com.adyen.checkout.components.base.Configuration

/**
 * Builders that start from an existing configuration, for the configuration types that can be
 * copied into one.
 */
object ConfigurationBuilderFactory {

    /** Returns null for a null configuration or a type without such a builder. */
    @JvmStatic
    fun create(configuration: Configuration?): BaseConfigurationBuilder<*>? = when (configuration) {
        is DropInConfiguration -> DropInConfiguration.Builder(configuration)
        is CardConfiguration -> configuration.newBuilder()
        else -> null
    }
}
