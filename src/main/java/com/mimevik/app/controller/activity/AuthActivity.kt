/*
 * Runs the sign-in and sign-up flow as one activity that swaps fragments, then sends the user on
 * to onboarding or home. Each Step is mapped to a fragment instance in onCreate, and showStep
 * shows that fragment and records it as currentStep. The back handler reads currentStep to choose
 * the previous step. Fragment callbacks from the implemented listener interfaces either move to
 * another step or hand the loaded user to routeAfterAuth. The map must be filled before showStep
 * is called; a step without an entry does nothing.
 */
package com.mimevik.app.controller.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.ApiErrorDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.membershipalreadyinuse.AuthMembershipAlreadyInUseFragment
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.FragmentNavigation
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.volley.VolleyUtil
import com.facebook.login.LoginManager as t_2
import com.facebook.Profile as x_2

/**
 * Implements each fragment's host interface, so the fragments report events here and this activity
 * picks the next step.
 */
class AuthActivity : ParentAppCompatActivity(),
    AuthLoginEmailFragment.LoginEmailHost,
    RegisterEmailFragment.RegisterEmailCallbacks,
    AuthVerifyEmailFragment.OnContinueToLoginListener,
    AuthMembershipAlreadyInUseFragment.Listener,
    AuthEntryChoiceFragment.AuthEntryChoiceListener {

    companion object {
        /**
         * Serves both as currentStep's starting value and as the first step shown in onCreate, so
         * the flow opens on the entry-choice fragment in sign-up mode.
         */
        val initialStep = Step.SIGNUP
    }

    /**
     * SIGNIN and SIGNUP share one fragment and differ only in its mode; VERIFY_EMAIL and
     * REGISTER_MEMBERSHIP_ALREADY_IN_USE have no back-press case, so pressing back on them does
     * nothing.
     */
    enum class Step {
        SIGNIN,
        SIGNUP,
        LOGIN_EMAIL,
        FORGOT_PASSWORD,
        REGISTER_EMAIL,
        VERIFY_EMAIL,
        REGISTER_MEMBERSHIP_ALREADY_IN_USE
    }

    object SessionResetHelper {

        /**
         * Called in onCreate before the first step is shown. If getInstance returns null, the let
         * block is skipped and nothing is cleared.
         */
        fun clearSessionState() {
            // Clears the Facebook session and disables express login
            t_2.getInstance()?.let { manager ->
                // logOut clears the access token and x_2 (the current profile) and writes
                // "express_login_allowed" = false to the login preferences.
                manager.logOut()
            }
        }

    }

    /**
     * Held in a field so that onDestroy removes the same callback that onCreate registered.
     */
    private var onBackPressedCallback: OnBackPressedCallback? = null

    override fun getAnalyticsScreen(): Analytics.Screen? {
        return null
    }

    /**
     * Filled only in onCreate. Until then showStep finds no fragment and returns without changing
     * currentStep.
     */
    @SuppressLint("UseSparseArrays")
    val fragments = HashMap<Step, BackableNamedFragment>()

    /**
     * One instance backs both SIGNIN and SIGNUP, and it is also the target of forwarded activity
     * results.
     */
    val signInSignUpFragment = AuthEntryChoiceFragment()

    /**
     * Written only by showStep, after the fragment is shown; the back handler branches on it.
     */
    private var currentStep = initialStep

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from the start, so back presses come here. Example chain: FORGOT_PASSWORD goes
        // to LOGIN_EMAIL, then to SIGNIN, then finish(). LOGIN_EMAIL always returns to SIGNIN,
        // whichever path reached it.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when (currentStep) {
                    Step.SIGNIN, Step.SIGNUP -> finish()
                    Step.LOGIN_EMAIL -> {
                        showStep(Step.SIGNIN, FragmentHistoryManager.Animate.BACKWARD)
                    }
                    Step.FORGOT_PASSWORD -> {
                        showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.BACKWARD)
                    }
                    Step.REGISTER_EMAIL -> {
                        showStep(Step.SIGNUP, FragmentHistoryManager.Animate.BACKWARD)
                    }
                    else -> {}
                }
            }
        }
        onBackPressedCallback ?.let {
            // Passing this as lifecycle owner ties the callback's activity to the activity's
            // lifecycle.
            onBackPressedDispatcher.addCallback(this, it)
        }
        setContentView(R.layout.activity_fragment_only)

        fragments.clear()
        // New fragment instances are built on every onCreate; SIGNIN and SIGNUP point to the same
        // object.
        fragments.putAll(
            mapOf(
                Step.SIGNIN to signInSignUpFragment,
                Step.SIGNUP to signInSignUpFragment,
                Step.LOGIN_EMAIL to AuthLoginEmailFragment(),
                Step.FORGOT_PASSWORD to AuthForgotPasswordFragment(),
                Step.REGISTER_EMAIL to RegisterEmailFragment(),
                Step.VERIFY_EMAIL to AuthVerifyEmailFragment(),
                Step.REGISTER_MEMBERSHIP_ALREADY_IN_USE to AuthMembershipAlreadyInUseFragment()
            )
        )

        SessionResetHelper.clearSessionState()

        // No animation for the first screen.
        showStep(initialStep, FragmentHistoryManager.Animate.NONE)

        // Both extras default to false, so a launch without them shows no dialog.
        val sessionExpired =
            intent.getBooleanExtra("authTokenExpired", false)

        val tokenRefreshError =
            intent.getBooleanExtra("authTokenError", false)

        // If both extras are true, two dialogs are shown, the expired-session one first.
        if (sessionExpired) {
            val title = getString(R.string.app_relogin_alert_title)
            val body =
                getString(R.string.app_relogin_alert_description)
            ApiErrorDialog(
                this,
                VolleyUtil.ApiErrorViewModel(
                    errorTitle = title,
                    errorMessage = body
                )
            )
                .apply {
                    // Runs before show(). The ?. call skips hiding the subtitle when that view is
                    // not found.
                    findViewById<TextView>(R.id.dialogSubTitle)
                        ?.setVisibility(View.GONE)
                }
                .show()
        }

        // Same dialog as above, with the token-refresh error text as its body.
        if (tokenRefreshError) {
            val title = getString(R.string.app_relogin_alert_title)
            val body =
                getString(R.string.app_error_user_token_refresh_error)
            ApiErrorDialog(
                this,
                VolleyUtil.ApiErrorViewModel(
                    errorTitle = title,
                    errorMessage = body
                )
            )
                .apply {
                    findViewById<TextView>(R.id.dialogSubTitle)
                        ?.setVisibility(View.GONE)
                }
                .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        onBackPressedCallback?.remove()
    }

    /**
     * Every new intent delivered to this activity jumps to email login; its extras are not read.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    /**
     * The inner lambdas reuse the name fragment, hence the suppression.
     */
    @Suppress("NAME_SHADOWING")
    fun showStep(step: Step, animate: FragmentHistoryManager.Animate) {
        fragments[step]?.let { fragment ->
            when (step) {
                Step.SIGNIN -> {
                    (fragment as? AuthEntryChoiceFragment)
                        ?.let { fragment ->
                            fragment.viewModel?.setSignIn(true) ?: run {
                                fragment.pendingSignIn = true
                            }
                        }
                }
                // Same handling as SIGNIN but with sign-up mode (false).
                Step.SIGNUP -> {
                    (fragment as? AuthEntryChoiceFragment)
                        ?.apply {
                            viewModel?.setSignIn(false) ?: run {
                                pendingSignIn = false
                            }
                        }
                }
                else -> {}
            }
            showFragment(supportFragmentManager, fragment, animate)
            // Set after showFragment, so currentStep always names the step last passed to
            // showFragment.
            currentStep = step
        }
    }

    fun startUserOnboarding() {
        val intent = Intent(this, UserOnboardingActivity::class.java)
        // Clearing the task removes this activity from the back stack, so back cannot return to
        // the auth flow.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    override fun onForgotPasswordRequested() {
        showStep(Step.FORGOT_PASSWORD, FragmentHistoryManager.Animate.FORWARD)
    }

    override fun onLoginSuccess(user: com.mimevik.app.model.UserModel) {
        routeAfterAuth(user)
    }

    /**
     * The code goes to c_2.w under the key "country_code" before the step changes.
     */
    override fun onSignUpCountrySelected(countryCode: String) {
        androidx.navigation.fragment.c_2.w(this, countryCode, "country_code")
        showStep(Step.REGISTER_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    override fun onSignInCountrySelected(countryCode: String) {
        androidx.navigation.fragment.c_2.w(this, countryCode, "country_code")
        showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    override fun onSignInClicked() {
        // Moves to email login but uses the backward animation.
        showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.BACKWARD)
    }

    override fun onContinueClicked() {
        showStep(Step.REGISTER_EMAIL, FragmentHistoryManager.Animate.BACKWARD)
    }

    override fun onUserLoaded(user: com.mimevik.app.model.UserModel) {
        routeAfterAuth(user)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: android.content.Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the entry-choice fragment, whatever the requestCode.
        signInSignUpFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCountryCodeChosen(countryCode: String) {
        // Starts a fresh session in the chosen country
        clearSessionData()
        androidx.navigation.fragment.c_2.w(this, countryCode, "country_code")
        val intent = Intent(this, HomeActivity::class.java)
        // Same task-clearing flags as startUserOnboarding.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Branches are checked in order, and only the last one opens home. Example: no onboarding
     * steps, state COMPLETED, not a member gives onboarding; the same with a member also gives
     * onboarding; not deleted and not a member with no steps gives home.
     */
    private fun routeAfterAuth(user: com.mimevik.app.model.UserModel) {
        val deletionState = user.accountDeletionState
        // The infix and evaluates both sides; wasDeleted is true only when the state is COMPLETED
        // and the user is not a member.
        val wasDeleted = (deletionState == AccountDeletionStateEnum.COMPLETED) and !user.isMember()
        if (wasDeleted) {
            // Clear the personal fields of a deleted account
            user.firstName = null
            user.lastName = null
            user.dateOfBirth = null
            user.phone = null
            user.emergencyContact = null
            user.emergencyPhone = null
            // Only in the deleted case is the user object, with its personal fields cleared,
            // passed to c_2.w under "user".
            androidx.navigation.fragment.c_2.w(this, user, "user")
        }
        // Runs in every case, after the clearing, using the user's own country code.
        androidx.navigation.fragment.c_2.w(this, user.countryCode, "country_code")
        when {
            user.onboardingSteps().isNotEmpty() -> {
                // User has onboarding screens to complete
                startUserOnboarding()
            }
            (user.accountDeletionState?.value == AccountDeletionStateEnum.COMPLETED.value) and !user.isMember() -> {
                // Previously deleted user, restart onboarding
                startUserOnboarding()
            }
            user.isMember() -> {
                startUserOnboarding()
            }
            else -> {
                // Everything is set up, go to the main area
                val homeIntent = Intent(this, HomeActivity::class.java)
                homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(homeIntent)
            }
        }
    }

    override fun onContinue() {
        (fragments[Step.VERIFY_EMAIL] as? AuthVerifyEmailFragment)?.pendingTimerStart = false
        showStep(Step.VERIFY_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    override fun onLogin() {
        (fragments[Step.VERIFY_EMAIL] as? AuthVerifyEmailFragment)?.pendingTimerStart = true
        showStep(Step.VERIFY_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

    override fun onDismiss() {
        // Dismissal leads forward to the membership-already-in-use step.
        showStep(Step.REGISTER_MEMBERSHIP_ALREADY_IN_USE, FragmentHistoryManager.Animate.FORWARD)
    }

    override fun onContinueToLogin() {
        // After email verification the flow continues to email login with a forward animation.
        showStep(Step.LOGIN_EMAIL, FragmentHistoryManager.Animate.FORWARD)
    }

}
