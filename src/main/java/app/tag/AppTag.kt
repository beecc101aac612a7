package app.tag

import com.adyen.checkout.core.log.LogUtil as LogTagProvider

/**
 * Computed once, on first access of the object; later reads reuse it.
 */
object AppTag {
    /**
     * Tag returned by [LogTagProvider.getTag].
     */
    @JvmField
    val tag: String = LogTagProvider.getTag()
}
