/*
 * Drives the auth screens under Robolectric against the backend replacement, then checks routing,
 * stored session data, sent mails and dialogs. The helpers open AuthActivity by building the
 * splash and then the activity from the intent it started; openLoginEmail and openRegisterEmail
 * then click through the entry choice and the country dialog. Every click and every typed text is
 * followed by settle(60), so the app's requests and fragment changes finish before the next step.
 * nextActivity only peeks at started intents, so a test that routes twice clears them between
 * logins.
 */
package com.mimevik.app.controller.fragment.auth

import com.mimevik.app.BackendTest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimevik.app.AppStartTest
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.UserOnboardingActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.dialog.ChooseMembershipDialog
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.membershipalreadyinuse.AuthMembershipAlreadyInUseFragment
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.util.storage.constant.UserStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The auth jobs driven through AuthActivity's screens against the backend replacement. */
class AuthJobsTest : BackendTest() {

    @Test
    fun signInWithEmailAndPasswordStoresSessionAndLeavesAuth() {
        val auth = openLoginEmail()
        logIn(auth, "alice@example.com", "Passw0rd!")

        assertEquals(UserOnboardingActivity::class.java.name, nextActivity()?.component?.className)
        assertEquals("alice@example.com", UserStorage.getUser(app)?.email)
        assertTrue(UserStorage.getIdpToken(app)?.accessToken?.isNotBlank() == true)
        assertEquals("sg", UserStorage.getCountryCode(app))
    }

    @Test
    fun signInRoutesACompleteNonMemberHomeAndAnIncompleteOneToOnboarding() {
        val auth = openLoginEmail()
        logIn(auth, "tarn@example.com", "Passw0rd!")
        assertEquals(HomeActivity::class.java.name, nextActivity()?.component?.className)
        // The country dialog picked sg, yet th is expected, so the stored code follows the account
        // rather than the dialog choice.
        assertEquals("th", UserStorage.getCountryCode(app))

        // Without clearing, the peek would still return the first login's intent.
        shadowOf(app).clearNextStartedActivities()
        logIn(auth, "newbie@example.com", "Welcome123")
        assertEquals(UserOnboardingActivity::class.java.name, nextActivity()?.component?.className)

        // a non-member whose deletion completed signs in and is onboarded again
        shadowOf(app).clearNextStartedActivities()
        logIn(auth, "gwen@example.com", "Passw0rd!")
        assertEquals(UserOnboardingActivity::class.java.name, nextActivity()?.component?.className)
    }

    @Test
    fun signUpButtonsNeedTermsAndHealthStatementTicked() {
        val auth = openAuth()
        val email = auth.findViewById<View>(R.id.buttonEmail)
        // The email button starts disabled and needs both boxes; ticking only the terms box leaves
        // it off.
        assertFalse(email.isEnabled)
        auth.findViewById<CheckBox>(R.id.checkboxTandc).isChecked = true
        settle(60)
        assertFalse(email.isEnabled)
        auth.findViewById<CheckBox>(R.id.checkboxParq).isChecked = true
        settle(60)
        assertTrue(email.isEnabled && auth.findViewById<View>(R.id.buttonSkip).isEnabled)

        // the sign-up screen's switch link invites to sign in, and the sign-in screen's to sign up
        assertEquals("Sign in", auth.findViewById<TextView>(R.id.switchTextview).text.toString())
        assertEquals("Already have an account? ", auth.findViewById<TextView>(R.id.textviewTitle).text.toString())
        // Unticking terms before the switch shows that the sign-in side enables the email button
        // whatever the boxes hold.
        auth.findViewById<CheckBox>(R.id.checkboxTandc).isChecked = false
        auth.click(R.id.switchTextview)
        assertTrue(email.isEnabled)
        assertEquals("Sign up", auth.findViewById<TextView>(R.id.switchTextview).text.toString())
        assertEquals("Don't have an account yet? ", auth.findViewById<TextView>(R.id.textviewTitle).text.toString())
    }

    @Test
    fun wrongPasswordShowsErrorAndStoresNoSession() {
        val auth = openLoginEmail()
        logIn(auth, "alice@example.com", "Wrong1234")

        // A showing dialog is the error signal; no activity starts and the login fragment stays
        // resumed.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertNull(nextActivity())
        assertNull(UserStorage.getIdpToken(app))
        assertNull(UserStorage.getUser(app))
        assertTrue(shownFragment(auth) is AuthLoginEmailFragment)
    }

    @Test
    fun severalMembershipsOnOneEmailLetTheUserPickWhichToSignInWith() {
        val auth = openLoginEmail()
        logIn(auth, "dana@example.com", "Passw0rd!")

        val dialog = ShadowDialog.getLatestDialog() as ChooseMembershipDialog
        val cards = dialog.findViewById<RecyclerView>(R.id.membershipSelection)!!
        // Two cards and no stored token yet: the session is saved only after a membership is
        // picked.
        assertEquals(2, cards.adapter?.itemCount)
        assertNull(UserStorage.getIdpToken(app))
        // the second card is Dana's membership of the other brand in Malaysia
        cards.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(60)
        // The card at position 1, the second one, was selected above, so this signs in with that
        // membership, which is stored with country my below.
        dialog.findViewById<View>(R.id.dialogButtonUseThisMembership)!!.performClick()
        // Waits until the chosen membership's sign-in starts an activity.
        settle { nextActivity() != null }

        assertEquals(UserOnboardingActivity::class.java.name, nextActivity()?.component?.className)
        assertEquals("my", UserStorage.getUser(app)?.countryCode)
        assertEquals("my", UserStorage.getCountryCode(app))
    }

    @Test
    fun registerWithNewEmailSendsVerificationAndResendWaitsForTheCooldown() {
        val auth = openRegisterEmail()
        auth.type(R.id.mailInput, "nina@example.com")
        auth.click(R.id.registerButton)

        // A new address goes straight to the verify step and queues one verify mail.
        assertTrue(shownFragment(auth) is AuthVerifyEmailFragment)
        assertEquals(listOf("nina@example.com" to "verify"), mails())
        // resend is held back for 60 s after the code was sent
        auth.click(R.id.buttonResend)
        // The resend click right after sending adds no mail, so the outbox stays at one.
        assertEquals(1, mails().size)
        // idleFor moves the main looper's clock on by 61 s, past the 60 s cooldown, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        auth.click(R.id.buttonResend)
        assertEquals(listOf("nina@example.com" to "verify", "nina@example.com" to "verify"), mails())
        assertEquals(app.getString(R.string.app_auth_verify_email_sent), ShadowToast.getTextOfLatestToast())

        // nothing loads any more, so Continue to login is on
        assertTrue(auth.findViewById<View>(R.id.buttonContinueToLogin).isEnabled)
        // Continue to login swaps the verify step for the sign-in form in the same activity.
        auth.click(R.id.buttonContinueToLogin)
        assertTrue(shownFragment(auth) is AuthLoginEmailFragment)
    }

    @Test
    fun registeringAnEmailInUseRoutesByWhetherItIsVerified() {
        val auth = openRegisterEmail()
        // verified account: membership already in use, from which Continue goes back to register
        auth.type(R.id.mailInput, "alice@example.com")
        auth.click(R.id.registerButton)
        assertTrue(shownFragment(auth) is AuthMembershipAlreadyInUseFragment)
        auth.click(R.id.continueButton)
        // Continue returns to the register form, so the same activity serves the second attempt.
        assertTrue(shownFragment(auth) is RegisterEmailFragment)

        // account not verified yet: straight to the verify step
        auth.type(R.id.mailInput, "pending@example.com")
        auth.click(R.id.registerButton)
        assertTrue(shownFragment(auth) is AuthVerifyEmailFragment)
        // Neither registration of an existing address sent any mail, whether it was verified or
        // not.
        assertTrue(mails().isEmpty())
    }

    @Test
    fun forgotPasswordSendsResetMail() {
        val auth = openLoginEmail()
        auth.click(R.id.forgotPasswordButton)
        auth.type(R.id.mailInput, "alice@example.com")
        auth.click(R.id.resetButton)

        // The outbox records recipient and kind; one reset request adds exactly one reset entry.
        assertEquals(listOf("alice@example.com" to "reset"), mails())
        assertEquals(app.getString(R.string.app_auth_forgot_password_success_message), ShadowToast.getTextOfLatestToast())

        // the toolbar's back arrow returns to the sign-in form
        shownFragment(auth).requireView().findViewById<View>(R.id.backButton).performClick()
        settle(60)
        assertTrue(shownFragment(auth) is AuthLoginEmailFragment)
        // and the sign-in form's own back arrow returns to the entry choice
        shownFragment(auth).requireView().findViewById<View>(R.id.backButton).performClick()
        settle(60)
        // Two back presses unwind forgot password, then sign-in, back to the entry choice.
        assertTrue(shownFragment(auth) is AuthEntryChoiceFragment)
    }

    @Test
    fun continueAsGuestOpensHomeWithoutAccount() {
        val auth = openAuth()
        tickTermsBoxes(auth)
        assertEquals("Continue as guest", auth.findViewById<TextView>(R.id.buttonSkip).text.toString())
        auth.click(R.id.buttonSkip)
        // Guest mode still asks for a country; that choice is stored, while no user or token is.
        pickCountry("th")

        assertEquals(HomeActivity::class.java.name, nextActivity()?.component?.className)
        assertEquals("th", UserStorage.getCountryCode(app))
        assertNull(UserStorage.getUser(app))
        assertNull(UserStorage.getIdpToken(app))

        // the More tab needs an account: the guest is offered to create one or to sign in
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle(60)
        home.findViewById<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = R.id.navigation_more
        settle(60)
        assertEquals("Create an account", home.findViewById<TextView>(R.id.createAccountButton).text.toString())
        assertEquals("I already have an account", home.findViewById<TextView>(R.id.alreadyHaveAccountButton).text.toString())
    }

    @Test
    fun facebookButtonStartsFacebooksLoginActivity() {
        // Turns the setting on in the backend's in-memory state before openAuth, so the app's
        // settings request sees it enabled.
        backendState().settings.first { it.get("name").asString == "facebook_login_enabled" }.addProperty("value", "true")
        val auth = openAuth()
        tickTermsBoxes(auth)
        auth.click(R.id.buttonFacebook)
        pickCountry("sg")

        // Only the started intent's class is checked; the login activity itself is never built.
        assertEquals("com.facebook.FacebookActivity", nextActivity()?.component?.className)
        assertEquals("sg", UserStorage.getCountryCode(app))
    }

    @Test
    fun logOutClearsTheSessionAndReturnsToAuth() {
        // Signs in, then starts from the launcher as a returning user would.
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val home = AppStartTest.start()
        assertEquals(HomeActivity::class.java, home.javaClass)
        home.findViewById<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = R.id.navigation_more
        settle(60)
        home.click(R.id.logout)

        assertEquals(AuthActivity::class.java.name, nextActivity()?.component?.className)
        assertNull(UserStorage.getIdpToken(app))
        assertNull(UserStorage.getUser(app))
        // Logout must clear the country code as well, not just the token and the user.
        assertNull(UserStorage.getCountryCode(app))
    }

    @Test
    fun sessionThatCanNoLongerBeRefreshedAsksToSignInAgain() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        // the stored token has run out, and the backend no longer knows its refresh token
        androidx.navigation.fragment.c_2.w(app, UserStorage.getIdpToken(app)!!.apply { expiresIn = 0 }, "idp_token")
        // The reset has to come after the sign-in: it restores the seed state, which holds nothing
        // of the session that signIn created.
        BackendServer.reset()
        // The start still ends on AuthActivity, and the dialog checked below explains why.
        assertEquals(AuthActivity::class.java, AppStartTest.start().javaClass)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Compared with the app's own string resource rather than fixed text.
        assertEquals(app.getString(R.string.app_relogin_alert_description), dialog.findViewById<TextView>(R.id.dialogMessage).text.toString())
    }

    /** Starts the app as Android does and follows it to the auth screen it routes a new user to. */
    private fun openAuth(): AuthActivity {
        // Only the splash is built; the intent it starts decides which activity follows.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        settle { nextActivity() != null }
        // Consumes the splash's intent, so later nextActivity checks see only starts from the auth
        // flow.
        val next: Intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(AuthActivity::class.java, next).setup().get().also { settle(60) }
    }

    private fun openLoginEmail(): AuthActivity = openAuth().also {
        // The switch link moves to the sign-in side first, so the email button leads to login
        // rather than to register.
        it.click(R.id.switchTextview)
        it.click(R.id.buttonEmail)
        pickCountry("sg")
        // Fails at once if the country dialog did not lead to the login form.
        assertTrue(shownFragment(it) is AuthLoginEmailFragment)
    }

    private fun openRegisterEmail(): AuthActivity = openAuth().also {
        // Register needs both boxes ticked before the email button is enabled.
        tickTermsBoxes(it)
        it.click(R.id.buttonEmail)
        pickCountry("sg")
        assertTrue(shownFragment(it) is RegisterEmailFragment)
    }

    private fun tickTermsBoxes(auth: Activity) {
        auth.findViewById<CheckBox>(R.id.checkboxTandc).isChecked = true
        auth.findViewById<CheckBox>(R.id.checkboxParq).isChecked = true
        // Settles so that the buttons' enabled state follows the ticked boxes.
        settle(60)
    }

    private fun logIn(auth: Activity, email: String, password: String) {
        auth.type(R.id.mailInput, email)
        auth.type(R.id.passwordInput, password)
        auth.click(R.id.loginButton)
    }

    /**
     * The last resumed fragment counts as the shown screen; last throws if none is resumed.
     */
    private fun shownFragment(auth: AuthActivity) = auth.supportFragmentManager.fragments.last { it.isResumed }

    /**
     * Maps each outbox mail to its recipient and kind, the pairs the tests compare.
     */
    private fun mails() = BackendServer.outbox().map { it["to"] to it["kind"] }

    private fun nextActivity(): Intent? = shadowOf(app).peekNextStartedActivity()

    /**
     * settle(60) with no condition always runs all 60 rounds, about 3 s of sleeps, so everything
     * the click set off is in place before the next step.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        settle(60)
    }

    /**
     * Typing goes through setText, so text watchers fire as they do for user input.
     */
    private fun Activity.type(id: Int, text: String) {
        findViewById<EditText>(id).setText(text)
        settle(60)
    }
}
