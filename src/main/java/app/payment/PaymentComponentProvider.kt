/*
 * Starts a payment component for a payment method, configured with ConfigurationT, and reports its
 * availability through a callback typed to the same configuration.
 */
package app.payment

import android.app.Application
import com.adyen.checkout.components.base.Configuration as e_2
import com.adyen.checkout.components.ComponentAvailableCallback
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod

interface PaymentComponentProvider<ConfigurationT : e_2> {
    fun start(
        application: Application,
        paymentMethod: PaymentMethod,
        configuration: ConfigurationT,
        callback: ComponentAvailableCallback<ConfigurationT>
    )
}
