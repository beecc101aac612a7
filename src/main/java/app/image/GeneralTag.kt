package app.image

import logging.LogTagProvider

object GeneralTag {
    /**
     * Fixed on the first use of this object.
     */
    val TAG: String = LogTagProvider.getTag()
}
