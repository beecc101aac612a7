/*
 * Holds a log tag string, read once from the tag provider.
 */
package app.image

import com.adyen.checkout.core.log.LogUtil as LogTagProvider

object ConnectionTag {
    val TAG: String = LogTagProvider.getTag()
}
