/*
 * Holds a second log tag, read once when first used.
 */
package app.image

import com.adyen.checkout.core.log.LogUtil as LogTagProvider

object EventTag {
    val TAG: String = LogTagProvider.getTag()
}
