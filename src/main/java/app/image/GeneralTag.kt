/*
 * Holds another log tag, fetched once from the provider.
 */
package app.image

import com.adyen.checkout.core.log.LogUtil as LogTagProvider

object GeneralTag {
    val TAG: String = LogTagProvider.getTag()
}
