package repository

import com.adyen.checkout.core.log.LogUtil

/**
 * The payment status polling's log tag.
 */
object StatusRepository {
    val TAG: String = LogUtil.getTag()
}
