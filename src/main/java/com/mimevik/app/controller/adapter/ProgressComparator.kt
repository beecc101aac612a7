/*
 * Orders progress models by progress with the highest first by swapping the arguments to
 * compareValues. Null progress ranks lowest, so it sorts last.
 */
package com.mimevik.app.controller.adapter

import com.mimevik.app.model.AchievementProgressModel

class ProgressComparator : Comparator<AchievementProgressModel> {

    override fun compare(p0: AchievementProgressModel, p1: AchievementProgressModel): Int {
        return compareValues(p1.progress, p0.progress)
    }

}
