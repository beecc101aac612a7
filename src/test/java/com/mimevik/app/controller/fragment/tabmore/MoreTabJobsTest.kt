package com.mimevik.app.controller.fragment.tabmore

import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.BackendTest.Companion.tap
import com.mimevik.app.controller.fragment.tabmore.account.mybillingaddress.MoreTabViewBillingAddressesFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.manager.FragmentHistoryManager
import android.text.Editable
import android.view.View
import androidx.lifecycle.LiveData
import backend.BackendServer
import com.android.volley.VolleyError
import com.mimevik.app.AppStartTest
import com.mimevik.app.AppTestRunner
import com.mimevik.app.HostedApplication
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitViewModel
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel
import com.mimevik.app.controller.fragment.tabmore.notification.MoreTabNotificationViewModel
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import android.graphics.Bitmap
import android.net.Uri
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ThemeSwitchActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.DialogWithOKButton
import com.mimevik.app.model.AccountDeletionStateEnum
import storage.StorageProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** More tab jobs (JOBS.md §2.8) through the screens' view models against the backend replacement. */
@RunWith(AppTestRunner::class)
@Config(application = HostedApplication::class)
class MoreTabJobsTest {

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
    fun distanceUnitIsSavedAndStored() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = MoreTabDistanceUnitViewModel(app, queue, app.resources)
        vm.updateDistanceUnit("miles")
        settle { storedUser().measurementUnit == "miles" }
        assertEquals("miles", storedUser().measurementUnit)
        assertEquals("miles", fetchMe().measurementUnit)

        vm.updateDistanceUnit("")
        settle { storedUser().measurementUnit == "" }
        assertEquals("", storedUser().measurementUnit)
        assertEquals(0, vm.showLoader.value)
    }

    @Test
    fun rejectedDistanceUnitReportsAnErrorAndKeepsTheStoredUnit() {
        AppStartTest.signIn("carol@example.com", "Passw0rd!")
        val vm = MoreTabDistanceUnitViewModel(app, queue, app.resources)
        val error = vm.updateDistanceUnitError.watch()
        vm.updateDistanceUnit("feet")
        settle { error.value != null }
        assertNotNull(error.value)
        assertEquals("miles", storedUser().measurementUnit)
        assertEquals(0, vm.showLoader.value)
    }

    @Test
    fun changePasswordWithTheCurrentPasswordLetsTheNewOneSignIn() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = passwordForm("Passw0rd!", "N3w-Secret", "N3w-Secret")
        val success = vm.updatedPasswordSuccess.watch()
        vm.doUpdatePassword()
        settle { success.value == true }
        assertEquals(true, success.value)
        AppStartTest.signIn("alice@example.com", "N3w-Secret")
    }

    @Test
    fun changePasswordFormRules() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        // a confirmation that differs, or a weak new password, keeps the form from sending
        val mismatch = passwordForm("Passw0rd!", "N3w-Secret", "N3w-Secre7")
        assertEquals(false, mismatch.continueButtonEnabled.value)
        mismatch.doUpdatePassword()
        assertEquals(0, mismatch.showLoader.value)
        assertNotNull(mismatch.confirmNewPasswordFieldError.value)
        assertEquals(false, passwordForm("Passw0rd!", "weakpass", "weakpass").continueButtonEnabled.value)

        // a wrong current password is refused by the identity provider
        val wrongOld = passwordForm("Wr0ng-old!", "N3w-Secret", "N3w-Secret")
        val error = wrongOld.updatePasswordError.watch()
        wrongOld.doUpdatePassword()
        settle { error.value != null }
        assertNotNull(error.value)
        assertEquals(0, wrongOld.showLoader.value)
    }

    @Test
    fun billingAddressesAreListedEditedAndDeleted() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val home = openScreen(MoreTabViewBillingAddressesFragment())
        // the saved address is a row; tapping it opens the form with its values
        settle { tap(home.window.decorView, "1 Orchard Walk") }
        settle { home.findViewById<EditText>(R.id.streetAddressInput)?.text?.isNotEmpty() == true }
        home.findViewById<EditText>(R.id.streetAddressInput).setText("6 Orchard Walk")
        home.findViewById<EditText>(R.id.stateInput).setText("Central")
        home.findViewById<View>(R.id.continueButton).performClick()
        // back on the list, the row shows the edit and reopens with it
        settle { home.findViewById<View>(R.id.recyclerViewBillingAddress)?.let { tap(it, "6 Orchard Walk") } == true }
        settle { home.findViewById<EditText>(R.id.streetAddressInput) != null }
        assertTrue(home.findViewById<EditText>(R.id.streetAddressInput).text.startsWith("6 Orchard Walk"))
        assertEquals("6 Orchard Walk", savedAddresses().single().street_1)
        home.findViewById<View>(R.id.deleteButton).performClick()
        // the form closes onto the emptied list
        settle { home.findViewById<RecyclerView>(R.id.recyclerViewBillingAddress)?.childCount == 0 }
        assertNull(home.findViewById<View>(R.id.deleteButton))
        assertEquals(emptyList<BillingAddressModel>(), savedAddresses())
    }

    @Test
    fun savedCardIsListedAndDeleted() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val home = openScreen(MoreTabPaymentMethodsFragment())
        settle { home.findViewById<RecyclerView>(R.id.recyclerViewCreditCards)?.childCount == 1 }
        val cards = home.findViewById<RecyclerView>(R.id.recyclerViewCreditCards)
        // Edit shows each card's delete button
        home.findViewById<View>(R.id.btnAction).performClick()
        settle { cards.getChildAt(0).findViewById<View>(R.id.deleteButton).isShown }
        cards.getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
        settle { cards.childCount == 0 }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty).visibility)

        // the deletion happened on the server: a fresh load finds no card
        val reloaded = MoreTabPaymentMethodsViewModel(app, queue, app.resources)
        reloaded.getPaymentMethods()
        settle { reloaded.showLoader.value == 0 }
        assertEquals(emptyList<Any>(), reloaded.creditCards.value)
    }

    /** The app started on Home with [screen] opened as the More tab's account rows open it. */
    private fun openScreen(screen: BackableNamedFragment): HomeActivity = (AppStartTest.start() as HomeActivity).also {
        it.showFragment(it.supportFragmentManager, screen, FragmentHistoryManager.Animate.FORWARD, null, true)
    }

    /** GET billing addresses (#BA1) through the app's API: what the server now holds. */
    private fun savedAddresses(): List<BillingAddressModel> {
        var list: List<BillingAddressModel>? = null
        queue.add(WebServiceManager.getApi().getBillingAddressApi().createAddressesRequest(app, { list = it.data }, { throw it }))
        settle { list != null }
        return list!!
    }

    @Test
    fun deleteAccountNeedsTheConfirmationTick() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = MoreTabDeleteAccountViewModel(app, queue, app.resources)
        vm.deleteButtonEnabled.watch()
        val success = vm.deletedAccountSuccess.watch()
        assertTrue(vm.deleteBodyText, vm.deleteBodyText.contains("30"))

        vm.deleteAccount()
        assertEquals(0, vm.showLoader.value)

        vm.toggleConfirmation(true)
        vm.deleteAccount()
        settle { success.value == true }
        assertEquals(true, success.value)
        assertEquals("account_deletion_requested", fetchMe().accountDeletionState?.value)
    }

    @Test
    fun deletingAnAccountAlreadyPendingDeletionReportsAnError() {
        AppStartTest.signIn("erin@example.com", "Passw0rd!")
        val vm = MoreTabDeleteAccountViewModel(app, queue, app.resources)
        vm.deleteButtonEnabled.watch()
        val error = vm.deleteAccountError.watch()
        vm.toggleConfirmation(true)
        vm.deleteAccount()
        settle { error.value != null }
        assertNotNull(error.value)
        assertEquals(true, vm.deleteButtonEnabled.value)
    }

    @Test
    fun notificationPreferenceIsSavedAndStored() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = MoreTabNotificationViewModel(app, queue, app.resources)
        vm.userModel.watch()
        settle { vm.userModel.value != null }
        // only the events flag changes; the offers flag keeps its stored value
        vm.updatePreference(newEventsWebcastFeedbackMode = true)
        settle { vm.showLoader.value == 0 }
        assertEquals(true, storedUser().preferences?.marketingFromBrand)
        assertEquals(true, storedUser().preferences?.marketingThirdParty)
        val server = fetchMe()
        assertEquals(true, server.preferences?.marketingThirdParty)
        assertEquals("Alice", server.firstName)
    }

    @Test
    fun failedNotificationPreferenceUpdateRollsBack() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = MoreTabNotificationViewModel(app, queue, app.resources)
        vm.userModel.watch()
        settle { vm.userModel.value != null }
        val error = vm.updatePreferenceError.watch()
        BackendServer.stop()
        vm.updatePreference(newOfferFeedBackMode = false)
        settle { error.value != null }
        BackendServer.start()
        assertNotNull(error.value)
        assertEquals(true, storedUser().preferences?.marketingFromBrand)
        assertEquals(0, vm.showLoader.value)
    }

    @Test
    fun feedbackIsSubmittedAndLeadsToTheThanksScreen() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = MoreTabSendFeedbackViewModel(app, queue, app.resources)
        val submit = vm.btnSubmitEnabled.watch()
        vm.onFeedbackChanged("   ")
        assertEquals(false, submit.value)
        vm.categoryUpdate(MoreTabSendFeedbackFragment.Companion.FeedbackType.REFINE_BY_APP)
        vm.ratingUpdate(4)
        vm.onFeedbackChanged("The class list loads slowly.")
        assertEquals(true, submit.value)
        vm.submitFeedback()
        settle { vm.navigateToThanksScreen.value == true }
        assertEquals(true, vm.navigateToThanksScreen.value)
        assertEquals(0, vm.showLoader.value)
    }

    @Test
    fun penaltyIsLoadedIntoTheStoredUser() {
        AppStartTest.signIn("carol@example.com", "Passw0rd!")
        val vm = MoreTabPenaltyViewModel(app, queue, app.resources)
        val daysLeft = vm.penaltyDaysLeft.watch()
        val daysVisibility = vm.daysRemainingContainerVisibility.watch()
        val classes = vm.classList.watch()
        vm.updatePenalty()
        settle { storedUser().penalty != null && vm.showLoader.value == 0 }
        assertTrue(storedUser().isPenalised())
        assertEquals(View.VISIBLE, daysVisibility.value)
        assertTrue("days left ${daysLeft.value}", daysLeft.value in 4..5)
        assertTrue(classes.value!!.isNotEmpty())
    }

    @Test
    fun strikesWithoutPenaltyShowNoDaysLeft() {
        AppStartTest.signIn("bob@example.com", "Passw0rd!")
        val vm = MoreTabPenaltyViewModel(app, queue, app.resources)
        val daysVisibility = vm.daysRemainingContainerVisibility.watch()
        val unattended = vm.unattended.watch()
        vm.updatePenalty()
        settle { storedUser().penalty != null && vm.showLoader.value == 0 }
        assertFalse(storedUser().isPenalised())
        assertEquals(View.GONE, daysVisibility.value)
        assertEquals(2, unattended.value)
    }

    @Test
    fun avatarIsUploadedAndDeleted() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = MoreTabPersonalDetailsViewModel(app, queue, app.resources)
        val deleteVisibility = vm.btnDeleteAvatarVisibility.watch()
        settle { deleteVisibility.value != null }
        assertEquals(View.GONE, deleteVisibility.value)

        val picture = File(app.cacheDir, "me.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        vm.updatePicture(Uri.fromFile(picture))
        settle { storedUser().avatar != null }
        assertNotNull(fetchMe().avatar)
        assertEquals(View.VISIBLE, deleteVisibility.value)

        vm.deletePicture()
        settle { storedUser().avatar == null }
        assertNull(storedUser().avatar)
        assertNull(fetchMe().avatar)
        assertEquals(View.GONE, deleteVisibility.value)
    }

    @Test
    fun pendingDeletionIsCancelledFromTheHomeDialog() {
        AppStartTest.signIn("erin@example.com", "Passw0rd!")
        val screen = AppStartTest.start()
        assertEquals(HomeActivity::class.java, screen.javaClass)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DialogWithOKButton && dialog.isShowing)
        dialog.findViewById<View>(R.id.dialogButton).performClick()
        settle { storedUser().accountDeletionState == AccountDeletionStateEnum.CANCELED }
        assertEquals(AccountDeletionStateEnum.CANCELED, storedUser().accountDeletionState)
        assertEquals(AccountDeletionStateEnum.CANCELED, fetchMe().accountDeletionState)
    }

    @Test
    fun themeChoiceIsStoredAndApplied() {
        val screen = Robolectric.buildActivity(ThemeSwitchActivity::class.java).setup().get()
        val followDevice = screen.findViewById<SwitchCompat>(R.id.deviceSettingsToggle)
        val dark = screen.findViewById<View>(R.id.darkThemeButton)
        assertTrue(followDevice.isChecked)
        assertFalse(dark.isEnabled)

        // leaving the device setting keeps the current (light) look, then dark is picked
        followDevice.isChecked = false
        assertEquals("light", storedTheme())
        assertTrue(dark.isEnabled)
        dark.performClick()
        assertEquals("dark", storedTheme())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        followDevice.isChecked = true
        assertEquals("default", storedTheme())
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertFalse(dark.isEnabled)
    }

    private fun storedTheme() = StorageProvider.get(app, "dark_mode", String::class.java)

    private fun passwordForm(old: String, new: String, confirm: String) =
        MoreTabUpdatePasswordViewModel(app, queue, app.resources).apply {
            continueButtonEnabled.watch()
            confirmNewPasswordFieldError.watch()
            oldPasswordFieldChangeListener(editable(old))
            newPasswordFieldChangeListener(editable(new))
            confirmNewPasswordFieldChangeListener(editable(confirm))
            confirmNewPasswordFieldFocusChangeListener.onFocusChange(null, false)
        }

    private fun editable(text: String): Editable = Editable.Factory.getInstance().newEditable(text)

    private fun storedUser(): UserModel = UserStorage.getUser(app)!!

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
