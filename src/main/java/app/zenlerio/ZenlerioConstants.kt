package app.zenlerio

import androidx.work.impl.a0_2
import com.adyen.checkout.core.log.LogUtil as LogTagProvider

/**
 * Only the "zenlerio" type, limited to PT and ES.
 */
object ZenlerioConstants {

    @JvmField
    val LOG_TAG: String = LogTagProvider.getTag()
    @JvmField
    val PAYMENT_METHOD_TYPES: Array<String> = arrayOf("zenlerio")
    @JvmField
    val COUNTRY_CODES: List<String> = a0_2.s(arrayOf("PT", "ES"))
}
