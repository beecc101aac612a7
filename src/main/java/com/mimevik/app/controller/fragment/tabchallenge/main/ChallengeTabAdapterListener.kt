package com.mimevik.app.controller.fragment.tabchallenge.main

import com.mimevik.app.controller.adapter.AchievementAdapter2
import com.mimevik.app.model.AchievementProgressModel

/**
 * Only the header action does anything; achievement clicks are ignored.
 */
internal class ChallengeTabAdapterListener (private val fragment: ChallengeTabMainFragment) : AchievementAdapter2.AchievementCallback {

    override fun onAchievementClick(achievementProgressModel: AchievementProgressModel) {
        //Nothing to do here
    }

    override fun onHeaderActionClick() {
        fragment.showAchievementsOverlay()
    }
}
