/*
 * Provides a single tag string, taken from the checkout library's LogUtil.
 */
package app.observers

import com.adyen.checkout.core.log.LogUtil as LogTagProvider

object ModelTags {
    val TAG: String = LogTagProvider.getTag()
}
