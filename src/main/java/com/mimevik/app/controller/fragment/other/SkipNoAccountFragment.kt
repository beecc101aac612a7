/*
 * Shows a screen for users without an account, offering to create one or sign in. Its arguments
 * set the toolbar title and whether back leaves the screen normally. Both account buttons restart
 * the app into AuthActivity in a fresh task. They pass a launch action that AuthActivity runs to
 * open the signup or signin step. When back is not allowed, a back press switches HomeActivity to
 * its home tab instead.
 */
package com.mimevik.app.controller.fragment.other

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

import kotlin.jvm.internal.k_2

class SkipNoAccountFragment : BackableNamedFragment() {

    /**
     * Read from the "backable" argument. It stays false when the arguments lack that key, and then
     * back switches tabs.
     */
    private var backable = false

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override val analyticsName: Analytics.Screen get() {
        return Analytics.Screen.SKIP_NO_ACCOUNT
    }

    override fun onBackPressed(): BackResult {
        // NOT_HANDLED leaves the back press to the default handling.
        if (backable) {
            return BackResult.NOT_HANDLED
        }
        val homeActivity = activity as? HomeActivity
        homeActivity?.selectTab(FragmentHistoryManagerWithHomeTabs.Tab.HOME, false)
        // Reported as handled even when the host is not a HomeActivity, so back then does nothing.
        return BackResult.HANDLED
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_no_account, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the no_account string when no title argument is given.
        val title = arguments?.getString("title") ?: getString(R.string.no_account)
        arguments?.let { backable = it.getBoolean("backable") }

        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle?.text = title
        val backButton = requireView().findViewById<ImageButton>(R.id.backButton)
        // Sends the click to the activity's back dispatcher instead of closing the fragment
        // directly.
        k_2.S0(backButton) { _ ->
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        val createAccountButton = requireView().findViewById<AnimatedButton>(R.id.createAccountButton)
        k_2.S0(createAccountButton) { _ ->
            // Redirect to Auth Activity and there it opens Signup step
            val parentActivity = activity as? ParentAppCompatActivity
            // Nothing happens when the host activity is not a ParentAppCompatActivity.
            if (parentActivity != null) {
                val authActivityIntent = Intent(activity, AuthActivity::class.java)
                // These flags clear the current task, so AuthActivity starts as its only activity.
                authActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                authActivityIntent.putExtra("launch_action", GoToSignupLaunchAction())
                parentActivity.logout(authActivityIntent)
            }
        }
        val alreadyHaveAccountButton = requireView().findViewById<AnimatedButton>(R.id.alreadyHaveAccountButton)
        k_2.S0(alreadyHaveAccountButton) { _ ->
            // Redirect to Auth Activity and there it opens Signin step
            val parentActivity = activity as? ParentAppCompatActivity
            if (parentActivity != null) {
                val authActivityIntent = Intent(activity, AuthActivity::class.java)
                authActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                authActivityIntent.putExtra("launch_action", GoToSigninLaunchAction())
                parentActivity.logout(authActivityIntent)
            }
        }
    }

    class GoToSignupLaunchAction : ParentAppCompatActivity.LaunchAction {
        /**
         * Has no effect unless run in an AuthActivity; the step opens with no animation.
         */
        override fun execute(activity: ParentAppCompatActivity?) {
            val authActivity = activity as? AuthActivity
            if (authActivity != null) {
                authActivity.showStep(AuthActivity.Step.SIGNUP, FragmentHistoryManager.Animate.NONE)
            }
        }
    }

    /**
     * Works like the signup action but opens the signin step.
     */
    class GoToSigninLaunchAction : ParentAppCompatActivity.LaunchAction {
        override fun execute(activity: ParentAppCompatActivity?) {
            val authActivity = activity as? AuthActivity
            if (authActivity != null) {
                authActivity.showStep(AuthActivity.Step.SIGNIN, FragmentHistoryManager.Animate.NONE)
            }
        }
    }
}
