package com.mimevik.app.controller.fragment.useronboarding

import android.os.Looper
import androidx.lifecycle.LiveData
import backend.BackendServer
import com.android.volley.VolleyError
import com.mimevik.app.AppStartTest
import com.mimevik.app.AppTestRunner
import com.mimevik.app.HostedApplication
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.UserOnboardingActivity.Step
import com.mimevik.app.controller.fragment.useronboarding.dateofbirth.UserOnboardingDateOfBirthViewModel
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel
import com.mimevik.app.controller.fragment.useronboarding.greeting.UserOnboardingGreetingViewModel
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/** Onboarding jobs (JOBS.md §2.2) through the steps' view models against the backend replacement. */
@RunWith(AppTestRunner::class)
@Config(application = HostedApplication::class)
class OnboardingJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as HostedApplication
    private val queue get() = VolleySingleton.getInstance(app).requestQueue

    @Before
    fun startBackend() {
        BackendServer.start()
        BackendServer.reset()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun memberWithMissingProfileFieldsGetsOnboardingSteps() {
        AppStartTest.signIn("newbie@example.com", "Welcome123")
        assertEquals(listOf(Step.GREETING, Step.ENTER_PHONE, Step.ENTER_BIRTHDATE, Step.ENTER_EMERGENCY), storedUser().onboardingSteps())
        val greeting = UserOnboardingGreetingViewModel(app, queue, app.resources).title.watch()
        settle { greeting.value != null }
        assertTrue(greeting.value!!, greeting.value!!.contains("Nora"))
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
    fun nameStepStoresTheNamesAndBlankAsMissing() {
        AppStartTest.signIn("newbie@example.com", "Welcome123")
        val vm = UserOnboardingNameViewModel(app, queue, app.resources)
        val updated = vm.updateSuccess.watch()
        val next = vm.nextButtonEnabled.watch()
        settle { vm.currentFirstName.watch().value == "Nora" }
        vm.onFirstNameChanged("Nadia")
        vm.onFirstNameValidityChanged(true)
        assertEquals(false, next.value)
        vm.onLastNameChanged("  ")
        vm.onLastNameValidityChanged(true)
        assertEquals(true, next.value)
        vm.storeUserLocally()
        settle { updated.value != null }
        assertEquals("Nadia", storedUser().firstName)
        assertNull(storedUser().lastName)
        assertTrue(Step.ENTER_NAME in storedUser().onboardingSteps())
    }

    @Test
    fun dateOfBirthStepStoresTheDateAndTheUpdateSendsTheStoredUser() {
        AppStartTest.signIn("newbie@example.com", "Welcome123")
        val dob = UserOnboardingDateOfBirthViewModel(app, queue, app.resources)
        val dobNext = dob.nextButtonEnabled.watch()
        val stored = dob.updateSuccess.watch()
        settle { storedUserOrNull() != null }
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 16,
            Calendar.getInstance().apply { time = dob.minimumDateOfBirth }.get(Calendar.YEAR))
        assertEquals(false, dobNext.value)
        dob.onDateOfBirthChanged("1999-05-05")
        assertEquals(true, dobNext.value)
        dob.storeUser()
        settle { stored.value != null }
        assertEquals("1999-05-05", storedUser().dateOfBirth)
        assertTrue(Step.ENTER_BIRTHDATE !in storedUser().onboardingSteps())

        // the next step's update (#U3) sends the stored user; a disabled Next sends nothing
        val emergency = UserOnboardingEmergencyViewModel(app, queue, app.resources)
        emergency.nextButtonEnabled.watch()
        val updated = emergency.updateSuccess.watch()
        emergency.doUpdate()
        assertEquals(0, emergency.showLoader.value)
        emergency.onEmergencyNameValidityChanged(true)
        emergency.onEmergencyPhoneValidityChanged(true)
        emergency.doUpdate()
        assertEquals(1, emergency.showLoader.value)
        settle { updated.value != null }
        assertEquals("1999-05-05", updated.value!!.dateOfBirth)
        assertEquals("1999-05-05", fetchMe().dateOfBirth)
        assertEquals(0, emergency.showLoader.value)
    }

    @Test
    fun failedUpdateReportsTheErrorAndFreesNext() {
        AppStartTest.signIn("newbie@example.com", "Welcome123")
        val vm = UserOnboardingEmergencyViewModel(app, queue, app.resources)
        val next = vm.nextButtonEnabled.watch()
        val error = vm.updateError.watch()
        settle { storedUserOrNull() != null }
        vm.onEmergencyNameValidityChanged(true)
        vm.onEmergencyPhoneValidityChanged(true)
        BackendServer.stop()
        vm.doUpdate()
        assertEquals(false, next.value)
        settle { error.value != null }
        BackendServer.start()
        assertTrue(error.value is VolleyError)
        assertEquals(true, next.value)
    }

    private fun storedUserOrNull(): UserModel? = UserStorage.getUser(app)

    private fun storedUser(): UserModel = storedUserOrNull()!!

    /** GET me (#U2) through the app's user API: what the server now holds. */
    private fun fetchMe(): UserModel {
        var me: UserModel? = null
        queue.add(WebServiceManager.getApi().getUserApi().getUserDetails(app, { r: ApiResponse<UserModel> -> me = r.data }, { e: VolleyError -> throw e }))
        settle { me != null }
        return me!!
    }

    private fun <T> LiveData<T>.watch(): LiveData<T> = apply { observeForever { } }

    /** Runs the main looper while Volley's requests go to the backend, until [done] or about 8 s pass. */
    private fun settle(done: () -> Boolean) {
        repeat(160) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }
}
