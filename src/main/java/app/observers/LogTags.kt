package app.observers

import logging.LogTagProvider

object LogTags {
    /**
     * Resolved once, on first access to the object, then reused.
     */
    val TAG: String = LogTagProvider.getTag()
}
