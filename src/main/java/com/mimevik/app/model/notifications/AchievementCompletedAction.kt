/*
 * Turns an achievement-completed notification into a cold start of HomeActivity on the challenge
 * tab. It passes a launch action under the "launch_action" extra, and that action opens the
 * achievements overlay only when the history manager's current fragment is a
 * ChallengeTabMainFragment.
 */
package com.mimevik.app.model.notifications

import android.content.Context
import android.content.Intent
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.model.interfaces.OnStartActionHandler

open class AchievementCompletedAction(data: Map<String, String>) : OnStartActionHandler(data) {

    class AchievementCompletedLaunchAction() : ParentAppCompatActivity.LaunchAction {
        /**
         * Every step is a null check or safe cast, so a null activity, a non-home activity or any
         * other current fragment makes this a silent no-op.
         */
        override fun execute(activity: ParentAppCompatActivity?) { activity ?: return
            val homeActivity = activity as? HomeActivity
            val challengeFragment =
                homeActivity?.historyManager?.currentFragment as? ChallengeTabMainFragment
            challengeFragment?.showAchievementsOverlay()
        }
    }

    override fun handle(context: Context): Boolean {
        val intent = Intent(context, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("tab", FragmentHistoryManagerWithHomeTabs.Tab.CHALLENGE)
        intent.putExtra("launch_action", AchievementCompletedLaunchAction())
        context.startActivity(intent)
        return true
    }
}
