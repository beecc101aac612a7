/*
 * Holds a single log tag from LogUtil.getTag(), which d_2 uses for its warning.
 */
package com.adyen.checkout.dropin.ui.base

import com.adyen.checkout.core.log.LogUtil as LogTagProvider

object e_2 {
    @JvmField
    val a: String =
            LogTagProvider.getTag()
}
