/*
 * Holds one log tag, read once from LogUtil when the companion initializes.
 */
package com.adyen.checkout.dropin.ui.stored

import com.adyen.checkout.core.log.LogUtil as LogTagProvider

class h_2 {

    companion object {
        // Log tag
        @JvmField
        val a: String = LogTagProvider.getTag()
    }
}
