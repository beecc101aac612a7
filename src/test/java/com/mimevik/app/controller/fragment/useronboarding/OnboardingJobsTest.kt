package com.mimevik.app.controller.fragment.useronboarding

import com.mimevik.app.BackendTest
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.android.volley.VolleyError
import com.hbb20.CountryCodePicker
import com.mikhaellopez.lazydatepicker.LazyDatePicker
import com.mimevik.app.AppStartTest
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.UserOnboardingActivity
import com.mimevik.app.controller.activity.UserOnboardingActivity.Step
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import onboarding.OnboardingDateOfBirthFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Onboarding jobs through UserOnboardingActivity's pages, reached from the app's start, against the backend replacement. */
class OnboardingJobsTest : BackendTest() {

    private val queue get() = VolleySingleton.getInstance(app).requestQueue

    @Test
    fun memberWithMissingProfileFieldsGetsOnboardingSteps() {
        AppStartTest.signIn("newbie@example.com", "Welcome123")
        assertEquals(listOf(Step.GREETING, Step.ENTER_PHONE, Step.ENTER_BIRTHDATE, Step.ENTER_EMERGENCY), storedUser().onboardingSteps())
        val onboarding = AppStartTest.start() as UserOnboardingActivity
        assertTrue(AppStartTest.visibleTexts(onboarding).any { "Nora" in it })
        onboarding.next()
        assertTrue(onboarding.shown() is UserOnboardingPhoneFragment)
    }

    @Test
    fun onboardingStepsRule() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val alice = storedUser()
        // a complete profile asks nothing, not even the greeting
        assertEquals(emptyList<Step>(), alice.onboardingSteps())
        // an emergency phone equal to the own phone reopens both phone steps
        alice.emergencyPhone = alice.phone
        assertEquals(listOf(Step.GREETING, Step.ENTER_PHONE, Step.ENTER_EMERGENCY), alice.onboardingSteps())
        alice.emergencyPhone = "+6598765432"
        alice.lastName = null
        alice.dateOfBirth = null
        assertEquals(listOf(Step.GREETING, Step.ENTER_NAME, Step.ENTER_BIRTHDATE), alice.onboardingSteps())
    }

    @Test
    fun newMemberSendsThePhoneThenTheDateOfBirthAndEmergencyContact() {
        AppStartTest.signIn("newbie@example.com", "Welcome123")
        val onboarding = AppStartTest.start() as UserOnboardingActivity
        onboarding.next()
        // phone: a failed update stays on the page and frees Next; the next one sends the typed number and pages once
        onboarding.typePhone("91234567")
        BackendServer.stop()
        onboarding.next()
        BackendServer.start()
        assertTrue(onboarding.shown() is UserOnboardingPhoneFragment && onboarding.nextButton().isEnabled)
        onboarding.next()
        assertEquals("+6591234567", fetchMe().phone)
        assertTrue(onboarding.shown() is OnboardingDateOfBirthFragment)
        // date of birth: kept on the device until the last update
        onboarding.shown().requireView().findViewById<LazyDatePicker>(R.id.datePicker).a.setText("05051999")
        onboarding.next()
        assertNull(fetchMe().dateOfBirth)
        // emergency contact: the member's own number is refused, another one sent with the date of birth
        onboarding.type(R.id.nameInput, "Ned Newman")
        onboarding.typePhone("91234567")
        assertFalse(onboarding.nextButton().isEnabled)
        onboarding.typePhone("98765432")
        onboarding.next()
        val me = fetchMe()
        assertEquals(listOf("1999-05-05", "Ned Newman", "+6598765432"), listOf(me.dateOfBirth, me.emergencyContact, me.emergencyPhone))
        assertEquals(HomeActivity::class.java.name, shadowOf(app).peekNextStartedActivity()?.component?.className)
    }

    @Test
    fun nonMemberWhoseDeletionCompletedIsOnboardedAgainAndRestored() {
        AppStartTest.signIn("gwen@example.com", "Passw0rd!")
        val onboarding = AppStartTest.start() as UserOnboardingActivity
        assertEquals(Step.values().toList(), storedUser().onboardingSteps())
        onboarding.next()
        // name: kept on the device, sent with the phone step's update
        onboarding.type(R.id.firstNameInput, "Gwen")
        onboarding.type(R.id.lastNameInput, "Goh")
        onboarding.next()
        onboarding.typePhone("91112222")
        onboarding.next()
        // the update answers that the deletion had completed, so the app restores the account
        settle { storedUser().accountDeletionState == AccountDeletionStateEnum.RESTORED }
        val me = fetchMe()
        assertEquals(listOf("Gwen", "Goh", "+6591112222"), listOf(me.firstName, me.lastName, me.phone))
        assertEquals(AccountDeletionStateEnum.RESTORED, me.accountDeletionState)
    }

    private fun storedUserOrNull(): UserModel? = UserStorage.getUser(app)

    private fun storedUser(): UserModel = storedUserOrNull()!!

    /** GET me through the app's user API: what the server now holds. */
    private fun fetchMe(): UserModel {
        var me: UserModel? = null
        queue.add(WebServiceManager.getApi().getUserApi().getUserDetails(app, { r: ApiResponse<UserModel> -> me = r.data }, { e: VolleyError -> throw e }))
        settle { me != null }
        return me!!
    }

    /** The page the pager shows. */
    private fun UserOnboardingActivity.shown(): Fragment =
        findViewById<ViewPager>(R.id.viewPager).let { it.adapter!!.instantiateItem(it, it.currentItem) as Fragment }

    private fun UserOnboardingActivity.nextButton(): View = shown().requireView().findViewById(R.id.nextButton)

    /** Taps the shown page's Next and waits until nothing loads any more. */
    private fun UserOnboardingActivity.next() {
        val button = nextButton().apply { performClick() }
        settle { button.isEnabled }
    }

    private fun UserOnboardingActivity.type(id: Int, text: String) {
        shown().requireView().findViewById<EditText>(id).setText(text)
        settle { true }
    }

    /** Picks Singapore in the shown page's country picker and types the number. */
    private fun UserOnboardingActivity.typePhone(digits: String) {
        shown().requireView().findViewById<CountryCodePicker>(R.id.ccp).setCountryForNameCode("SG")
        type(R.id.phoneInput, digits)
    }

}
