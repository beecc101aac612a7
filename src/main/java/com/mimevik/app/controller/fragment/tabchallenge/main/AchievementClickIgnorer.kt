/*
 * A single shared achievement click callback that accepts the model and the clicked view and
 * ignores both.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import android.view.View
import com.mimevik.app.model.AchievementProgressModel

internal object AchievementClickIgnorer : (AchievementProgressModel, View) -> Unit {
    override fun invoke(p1: AchievementProgressModel, p2: View) {
        //do nothing
    }
}
