/*
 * A click callback that hides the achievements overlay on the given fragment and ignores the
 * clicked view.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import android.view.View

private class HideAchievementsOverlayClick(val fragment: ChallengeTabMainFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.hideAchievementsOverlay()
    }
}
