/*
 * Forwards a tap on an achievement card to onAchievementClick with the model the listener was
 * built for.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.AchievementProgressModel

class AchievementClickListener2(
    private val callback: AchievementAdapter2.AchievementCallback,
    private val achievementProgressModel: AchievementProgressModel
) : View.OnClickListener {
    override fun onClick(view: View) {
        callback.onAchievementClick(achievementProgressModel)
    }
}
