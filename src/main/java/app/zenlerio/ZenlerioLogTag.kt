package app.zenlerio

import com.adyen.checkout.core.log.LogUtil as LogTagProvider

/**
 * Takes its tag from the same provider as ZenlerioConstants.LOG_TAG.
 */
object ZenlerioLogTag {

    @JvmField
    val LOG_TAG: String = LogTagProvider.getTag()
}
