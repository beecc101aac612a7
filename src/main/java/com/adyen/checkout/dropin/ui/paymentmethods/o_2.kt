package com.adyen.checkout.dropin.ui.paymentmethods

import com.adyen.checkout.core.log.LogUtil

/**
 * The payment method list's log tag.
 */
object o_2 {
    @JvmField
    val a: String = LogUtil.getTag()
}
