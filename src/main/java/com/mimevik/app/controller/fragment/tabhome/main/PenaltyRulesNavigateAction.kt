/*
 * Asks the hosting HomeActivity to navigate to penalties with "news_tile"; if the host is missing
 * or of another type, the safe cast yields null and nothing happens.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.activity.home.HomeActivity

class PenaltyRulesNavigateAction(
    private val fragment: HomeTabMainFragment
) : () -> Unit {

    override fun invoke() {
        val activity = fragment.activity

        (activity as? HomeActivity)?.navigateToPenalty("news_tile")
    }

}
