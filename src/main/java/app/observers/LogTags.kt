/*
 * Exposes one log tag string obtained from the checkout library's LogUtil.
 */
package app.observers

import com.adyen.checkout.core.log.LogUtil as LogTagProvider

object LogTags {
    val TAG: String = LogTagProvider.getTag()
}
