package com.mimevik.app.controller.fragment.tabchallenge.main

import com.mimevik.app.controller.adapter.AchievementAdapter
import com.mimevik.app.model.AchievementProgressModel

/**
 * Only the right button does anything; left-button clicks, including a null model, are ignored.
 */
internal class ChallengeTabAdapterListener (private val fragment: ChallengeTabMainFragment) : AchievementAdapter.AchievementCallback {

    override fun onLeftButtonClick(achievementProgressModel: AchievementProgressModel?) {
        //Nothing to do here
    }

    override fun onRightButtonClick() {
        fragment.showAchievementsOverlay()
    }
}
