package app.tag

import logging.LogTagProvider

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
