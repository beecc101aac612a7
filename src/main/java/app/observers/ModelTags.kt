package app.observers

import logging.LogTagProvider

object ModelTags {
    /**
     * Computed once on first access; this object keeps its own tag.
     */
    val TAG: String = LogTagProvider.getTag()
}
