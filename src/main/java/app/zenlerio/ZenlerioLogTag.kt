package app.zenlerio

import logging.LogTagProvider

/**
 * Takes its tag from the same provider as ZenlerioConstants.LOG_TAG.
 */
object ZenlerioLogTag {

    @JvmField
    val LOG_TAG: String = LogTagProvider.getTag()
}
