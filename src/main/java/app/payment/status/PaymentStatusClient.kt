/*
 * Logs the environment URL and stores a status URL template whose token slot is format argument
 * one.
 */
package app.payment.status

import kotlin.jvm.internal.k_2
import com.adyen.checkout.core.log.LogUtil as LogTagProvider

class PaymentStatusClient(
    environmentUrl: String
) {

    val statusUrlTemplate: String
    var _listener: ClientHolder? = null

    init {
        k_2.e1(tag, "Environment URL - $environmentUrl")
        // The path is appended with no separator, so environmentUrl needs its trailing slash.
        statusUrlTemplate = "${environmentUrl}services/PaymentInitiation/v1/status?token=%1\$s"
    }

    companion object {
        val tag = LogTagProvider.getTag()
        var instance: PaymentStatusClient? = null
    }
}
