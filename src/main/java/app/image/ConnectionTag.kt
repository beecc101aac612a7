package app.image

import logging.LogTagProvider

object ConnectionTag {
    /**
     * Computed once, on first access to this object.
     */
    val TAG: String = LogTagProvider.getTag()
}
