package app.image

import logging.LogTagProvider

object EventTag {
    /**
     * Set once, when the object is first used.
     */
    val TAG: String = LogTagProvider.getTag()
}
