/*
 * Drives the More tab's jobs against the backend replacement, either by calling a screen's view
 * model directly or by opening Home and tapping through the real views. Each test signs in a
 * seeded account through AppStartTest, acts, and waits with settle for the asynchronous result. It
 * then checks up to three places: the view model's or view's state, the user cached in UserStorage
 * (storedUser), and what the server now holds. The server side is read back through the app's own
 * API (fetchMe, savedAddresses) or from what BackendServer recorded. Some tests edit
 * backendState() before signing in so the app reads changed settings or members, and every view
 * model here shares the Volley queue held by VolleySingleton.
 */
package com.mimevik.app.controller.fragment.tabmore

import com.mimevik.app.BackendTest
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mimevik.app.controller.dialog.PenaltyRulesDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.dialog.deleteaccountsubmitted.DeleteAccountSubmittedDialog
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexMainFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import addon.AddonDetailFragment
import android.os.Build
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.BackendTest.Companion.tap
import com.mimevik.app.controller.fragment.tabmore.account.mybillingaddress.MoreTabViewBillingAddressesFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.manager.FragmentHistoryManager
import android.text.Editable
import android.view.View
import backend.BackendServer
import com.android.volley.VolleyError
import com.mimevik.app.AppStartTest
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitViewModel
import com.mimevik.app.controller.fragment.tabmore.notification.MoreTabNotificationViewModel
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import android.graphics.Bitmap
import android.net.Uri
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel
import java.io.ByteArrayOutputStream
import java.io.File
import org.robolectric.Robolectric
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
import com.google.gson.JsonObject
import com.medallia.digital.mobilesdk.MDInterceptListener
import com.medallia.digital.mobilesdk.MDInterceptListenerData
import com.medallia.digital.mobilesdk.MedalliaDigital
import com.mimevik.app.util.AppEnv
import java.time.LocalDate
import org.robolectric.util.ReflectionHelpers

/** More tab jobs through the screens' view models against the backend replacement. */
class MoreTabJobsTest : BackendTest() {

    /**
     * A getter with no backing field, so each read asks VolleySingleton for the queue of the
     * current app. Every view model and helper request in this class goes through it.
     */
    private val queue get() = VolleySingleton.getInstance(app).requestQueue

    /**
     * The server refuses the unit "feet". The view model sets an error, the cached user keeps the
     * "miles" it already had, and the loader returns to 0.
     */
    @Test
    fun rejectedDistanceUnitReportsAnErrorAndKeepsTheStoredUnit() {
        AppStartTest.signIn("carol@example.com", "Passw0rd!")
        val vm = MoreTabDistanceUnitViewModel(app, queue, app.resources)
        val error = vm.updateDistanceUnitError.watch()
        vm.updateDistanceUnit("feet")
        // The error is set from the failed request's callback, so it is only there after the round
        // trip.
        settle { error.value != null }
        assertNotNull(error.value)
        assertEquals("miles", storedUser().measurementUnit)
        // showLoader holds an Int; 0 is the idle value it must return to even when the request
        // failed.
        assertEquals(0, vm.showLoader.value)
    }

    /**
     * Checks the form's local rules first, which start no request, then a refusal that only the
     * server can give.
     */
    @Test
    fun changePasswordFormRules() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        // a confirmation that differs, or a weak new password, keeps the form from sending
        val mismatch = passwordForm("Passw0rd!", "N3w-Secret", "N3w-Secre7")
        assertEquals(false, mismatch.continueButtonEnabled.value)
        mismatch.doUpdatePassword()
        assertEquals(0, mismatch.showLoader.value)
        assertNotNull(mismatch.confirmNewPasswordFieldError.value)
        // "weakpass" matches its confirmation, so the disabled button here comes from the strength
        // rule alone.
        assertEquals(false, passwordForm("Passw0rd!", "weakpass", "weakpass").continueButtonEnabled.value)

        // a wrong current password is refused by the identity provider
        val wrongOld = passwordForm("Wr0ng-old!", "N3w-Secret", "N3w-Secret")
        val error = wrongOld.updatePasswordError.watch()
        wrongOld.doUpdatePassword()
        settle { error.value != null }
        assertNotNull(error.value)
        // The loader must fall back to 0 after the refusal, or the screen would keep its spinner.
        assertEquals(0, wrongOld.showLoader.value)
    }

    /**
     * Takes one saved address through the list, the edit form and deletion, checking the views and
     * the server copy returned by savedAddresses.
     */
    @Test
    fun billingAddressesAreListedEditedAndDeleted() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val home = openScreen(MoreTabViewBillingAddressesFragment())
        // the saved address is a row; tapping it opens the form with its values
        settle { tap(home.window.decorView, "1 Orchard Walk") }
        // The form fills its fields asynchronously; writing before that would be overwritten by
        // the loaded values.
        settle { home.findViewById<EditText>(R.id.streetAddressInput)?.text?.isNotEmpty() == true }
        home.findViewById<EditText>(R.id.streetAddressInput).setText("6 Orchard Walk")
        home.findViewById<EditText>(R.id.stateInput).setText("Central")
        home.findViewById<View>(R.id.continueButton).performClick()
        // back on the list, the row shows the edit and reopens with it
        settle { home.findViewById<View>(R.id.recyclerViewBillingAddress)?.let { tap(it, "6 Orchard Walk") } == true }
        settle { home.findViewById<EditText>(R.id.streetAddressInput) != null }
        assertTrue(home.findViewById<EditText>(R.id.streetAddressInput).text.startsWith("6 Orchard Walk"))
        // single() also fails if the edit created a second address instead of updating the first.
        assertEquals("6 Orchard Walk", savedAddresses().single().street_1)
        home.findViewById<View>(R.id.deleteButton).performClick()
        // the form closes onto the emptied list
        settle { home.findViewById<RecyclerView>(R.id.recyclerViewBillingAddress)?.childCount == 0 }
        // findViewById still finds hidden views, so a null here shows the form's views were
        // removed, not just hidden.
        assertNull(home.findViewById<View>(R.id.deleteButton))
        assertEquals(emptyList<BillingAddressModel>(), savedAddresses())
    }

    /**
     * The signed-in account has exactly one saved card, which is deleted through the list's edit
     * mode.
     */
    @Test
    fun savedCardIsListedAndDeleted() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val home = openScreen(MoreTabPaymentMethodsFragment())
        // Waits for exactly one card row before reading the list.
        settle { home.findViewById<RecyclerView>(R.id.recyclerViewCreditCards)?.childCount == 1 }
        val cards = home.findViewById<RecyclerView>(R.id.recyclerViewCreditCards)
        // Edit shows each card's delete button
        home.findViewById<View>(R.id.btnAction).performClick()
        // isShown also needs every ancestor visible, so this waits for edit mode to reach the row
        // itself.
        settle { cards.getChildAt(0).findViewById<View>(R.id.deleteButton).isShown }
        cards.getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
        settle { cards.childCount == 0 }
        // With no cards left, the list's empty view is shown.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty).visibility)

        // the deletion happened on the server: a fresh load finds no card
        val reloaded = MoreTabPaymentMethodsViewModel(app, queue, app.resources)
        // This second view model shares no state with the screen, so its card list reflects only
        // what the server returns; the loader back at 0 marks the load as finished.
        reloaded.getPaymentMethods()
        settle { reloaded.showLoader.value == 0 }
        assertEquals(emptyList<Any>(), reloaded.creditCards.value)
    }

    /** The app started on Home with [screen] opened as the More tab's account rows open it. */
    private fun openScreen(screen: BackableNamedFragment): HomeActivity = (AppStartTest.start() as HomeActivity).also {
        // The also block returns the HomeActivity with the screen already shown. The as-cast
        // throws if start() returned any other activity.
        it.showFragment(it.supportFragmentManager, screen, FragmentHistoryManager.Animate.FORWARD, null, true)
    }

    /** GET billing addresses through the app's API: what the server now holds. */
    private fun savedAddresses(): List<BillingAddressModel> {
        // The success callback sets list; the error callback rethrows the VolleyError so that a
        // failed request is not mistaken for an empty list.
        var list: List<BillingAddressModel>? = null
        queue.add(WebServiceManager.getApi().getBillingAddressApi().createAddressesRequest(app, { list = it.data }, { throw it }))
        settle { list != null }
        // The !! fails the test if settle returned before either callback ran.
        return list!!
    }

    /**
     * Deletion needs the confirmation tick: without it nothing is sent, and with it the server
     * records the request.
     */
    @Test
    fun deleteAccountNeedsTheConfirmationTick() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = MoreTabDeleteAccountViewModel(app, queue, app.resources)
        vm.deleteButtonEnabled.watch()
        val success = vm.deletedAccountSuccess.watch()
        // The body text must contain "30"; passing it as the assertion message prints the whole
        // text when it doesn't.
        assertTrue(vm.deleteBodyText, vm.deleteBodyText.contains("30"))

        // Without the tick, deleteAccount starts no request, so the loader stays at 0.
        vm.deleteAccount()
        assertEquals(0, vm.showLoader.value)

        vm.toggleConfirmation(true)
        vm.deleteAccount()
        settle { success.value == true }
        assertEquals(true, success.value)
        // fetchMe reads the state back from the server as the enum; its value is the raw string
        // the server stores.
        assertEquals("account_deletion_requested", fetchMe().accountDeletionState?.value)
    }

    /**
     * This account is already pending deletion, so even a confirmed request is refused, and the
     * button stays enabled for another try.
     */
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

    /**
     * Stops the server so the preference update fails, then checks that the cached user still
     * holds the old value (true) and that the loader was reset.
     */
    @Test
    fun failedNotificationPreferenceUpdateRollsBack() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = MoreTabNotificationViewModel(app, queue, app.resources)
        vm.userModel.watch()
        // Waits for the user to load, so the update has an old value to roll back to.
        settle { vm.userModel.value != null }
        val error = vm.updatePreferenceError.watch()
        BackendServer.stop()
        vm.updatePreference(newOfferFeedBackMode = false)
        settle { error.value != null }
        // Restarted before the asserts, because a failing assert would otherwise leave the server
        // down for the tests after it.
        BackendServer.start()
        assertNotNull(error.value)
        assertEquals(true, storedUser().preferences?.marketingFromBrand)
        assertEquals(0, vm.showLoader.value)
    }

    /**
     * The account has unattended classes but no active penalty, so the days-left block is hidden
     * while the unattended count of 2 still shows.
     */
    @Test
    fun strikesWithoutPenaltyShowNoDaysLeft() {
        AppStartTest.signIn("bob@example.com", "Passw0rd!")
        val vm = MoreTabPenaltyViewModel(app, queue, app.resources)
        val daysVisibility = vm.daysRemainingContainerVisibility.watch()
        val unattended = vm.unattended.watch()
        vm.updatePenalty()
        // Waits for both the stored penalty and the loader at 0, so the values checked below come
        // from the finished update.
        settle { storedUser().penalty != null && vm.showLoader.value == 0 }
        assertFalse(storedUser().isPenalised())
        assertEquals(View.GONE, daysVisibility.value)
        assertEquals(2, unattended.value)
    }

    /**
     * Uploads a picture, checks it on the server, then deletes it again; the delete button's
     * visibility follows whether an avatar exists.
     */
    @Test
    fun avatarIsUploadedAndDeleted() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = MoreTabPersonalDetailsViewModel(app, queue, app.resources)
        val deleteVisibility = vm.btnDeleteAvatarVisibility.watch()
        // The first visibility value comes once the view model has the user; GONE means there is
        // no avatar yet.
        settle { deleteVisibility.value != null }
        assertEquals(View.GONE, deleteVisibility.value)

        val picture = File(app.cacheDir, "me.png")
        // Writes a real 40x30 PNG so the upload has decodable image bytes; Bitmap.compress ignores
        // the quality argument for PNG.
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        vm.updatePicture(Uri.fromFile(picture))
        // The cached user gaining an avatar marks the end of the upload; fetchMe then confirms the
        // server kept it.
        settle { storedUser().avatar != null }
        assertNotNull(fetchMe().avatar)
        assertEquals(View.VISIBLE, deleteVisibility.value)

        vm.deletePicture()
        // Deletion is confirmed the same way, through the cached user first and then the server.
        settle { storedUser().avatar == null }
        assertNull(storedUser().avatar)
        assertNull(fetchMe().avatar)
        assertEquals(View.GONE, deleteVisibility.value)
    }

    /**
     * This account starts with a pending deletion, so Home shows a dialog whose button cancels it.
     */
    @Test
    fun pendingDeletionIsCancelledFromTheHomeDialog() {
        AppStartTest.signIn("erin@example.com", "Passw0rd!")
        val screen = AppStartTest.start()
        assertEquals(HomeActivity::class.java, screen.javaClass)
        // shown once, under the first launch's push prompt
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<DialogWithOKButton>().single()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.dialogButton)!!.performClick()
        settle { storedUser().accountDeletionState == AccountDeletionStateEnum.CANCELED }
        assertEquals(AccountDeletionStateEnum.CANCELED, storedUser().accountDeletionState)
        // The cancellation must reach both the cached user and the server.
        assertEquals(AccountDeletionStateEnum.CANCELED, fetchMe().accountDeletionState)
    }

    /**
     * No sign-in is needed: the theme screen stores its choice under "dark_mode" and sets
     * AppCompat's default night mode.
     */
    @Test
    fun themeChoiceIsStoredAndApplied() {
        val screen = Robolectric.buildActivity(ThemeSwitchActivity::class.java).setup().get()
        val followDevice = screen.findViewById<SwitchCompat>(R.id.deviceSettingsToggle)
        val dark = screen.findViewById<View>(R.id.darkThemeButton)
        // With following the device setting on, the manual theme buttons are disabled.
        assertTrue(followDevice.isChecked)
        assertFalse(dark.isEnabled)

        // leaving the device setting keeps the current (light) look, then dark is picked
        followDevice.isChecked = false
        assertEquals("light", storedTheme())
        assertTrue(dark.isEnabled)
        dark.performClick()
        // Picking dark stores "dark" and maps it to MODE_NIGHT_YES.
        assertEquals("dark", storedTheme())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // Switching back to the device setting stores "default", maps to MODE_NIGHT_FOLLOW_SYSTEM
        // and disables the manual buttons again.
        followDevice.isChecked = true
        assertEquals("default", storedTheme())
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertFalse(dark.isEnabled)
    }

    /**
     * Sends app feedback with a rating, text, club and attachment, then checks the thanks screen
     * and the one post the backend recorded.
     */
    @Test
    fun feedbackFromTheMoreTabReachesTheBackendAndTheThanksScreenShows() {
        val home = openMore("alice@example.com")
        // Each tap waits for its view, clicks it and idles the main looper, so the next card is
        // laid out before the next tap.
        home.tap(R.id.btnSendFeedback)
        home.tap(R.id.app_feedback_card)
        home.tap(R.id.feedback_happy_card)
        home.waitFor(R.id.edtFeedback).let { (it as TextView).text = "The class list loads slowly." }
        // a club is picked by its star in the club list
        val clubs = home.waitFor(R.id.feedbackClubList) as RecyclerView
        settle { clubs.childCount > 0 }
        // Clicking the star on the first row picks that club. The first club in CountryDataStorage
        // is expected to be that row, which the club_id check at the end confirms.
        clubs.getChildAt(0).findViewById<View>(R.id.favoriteStar).performClick()
        val club = CountryDataStorage.getClubs(app).first()

        // a picked file is attached: the picker's second item, then the file the chooser returns
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        home.tap(R.id.picturesPicker)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        // Idles the looper so the chosen entry's activity start is queued before it is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle()
        // The URI names a drawable of this app, but the content resolver shadow is given an 8x8
        // PNG for it. Reading the attachment therefore returns those bytes.
        val picture = Uri.parse("android.resource://${app.packageName}/${R.drawable.raf_banner_ff}")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(app.contentResolver).registerInputStream(picture, png.toByteArray().inputStream())
        // Pops started-for-result activities until the GET_CONTENT one. The sequence ends at the
        // first null, and first() then throws if none matched.
        val pick = generateSequence { shadowOf(home).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        // Returns the picked URI as the chooser's OK result.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))

        home.tap(R.id.btnSubmit)
        home.waitFor(R.id.description)
        assertTrue(AppStartTest.visibleTexts(home).any { it.startsWith("Thank") })
        // single() fails if the submit sent the feedback more than once.
        val sent = BackendServer.feedback().single()
        assertEquals("app", sent.get("category").asString)
        // The happy card is recorded as rating 5.
        assertEquals(5, sent.get("rating").asInt)
        assertEquals("The class list loads slowly.", sent.get("feedback").asString)
        // Only checks that an attachment string was sent, not its content.
        assertTrue(sent.get("attachment").asString.isNotEmpty())
        assertEquals(club.id, sent.get("club_id").asInt)
        // The device and OS fields come from Build, so they match whatever the test environment
        // reports.
        assertEquals(listOf(Build.MODEL, Build.VERSION.RELEASE), listOf("device", "os").map { sent.get(it).asString })
    }

    /**
     * Edits the seeded backend before sign-in, then reads the survey SDK's static fields by
     * reflection to see what the app set.
     */
    @Test
    fun experienceSurveyOffersNjmToANewMemberThenGxOnceNjmIsDeclinedTwice() {
        // alice (first member) joined 30 days ago: inside NJM's 21-51 days and past GX's first month
        val joined = LocalDate.now().minusDays(30).toString()
        // The first seeded member gets this joined date, which the app reads at sign-in.
        backendState().members[0].getAsJsonObject("membership").addProperty("joined_at", joined)
        (backendState().settings as MutableList<JsonObject>).addAll(listOf("NJM", "GX").map { JsonObject().apply { addProperty("name", "medallia_${it}_survey_enabled"); addProperty("value", "true") } })
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        AppStartTest.start()
        // The second check reads this same reference again, so it relies on the app updating this
        // map in place rather than replacing it.
        val params = ReflectionHelpers.getStaticField<Map<String, Any>>(MedalliaDigital::class.java, "customParameters")
        // At 30 days the NJM trigger is true and the member is not yet counted as existing.
        assertEquals(listOf(joined, true, false), listOf("userStartDate", "isTriggerNJMSurvey", "isUserExistingMember").map { params[it] })
        // the NJM invitation declined twice is not offered again; GX takes its place
        val listener = ReflectionHelpers.getStaticField<MDInterceptListener>(MedalliaDigital::class.java, "interceptListener")
        // Delivers the declines straight to the registered intercept listener, twice, with the NJM
        // survey id.
        repeat(2) { listener.onInterceptDeclined(MDInterceptListenerData(AppEnv.env.idNJMSurvey)) }
        // A new start works the parameters out again: NJM is off and the member now counts as
        // existing.
        AppStartTest.start()
        assertEquals(listOf(false, true), listOf(params["isTriggerNJMSurvey"], params["isUserExistingMember"]))
    }

    /**
     * Follows the membership screen from its values to an add-on, then the upgrade form, its
     * request, the thanks screen and back.
     */
    @Test
    fun membershipShowsItsValuesAndOpensAnAddOnAndTheUpgradeForm() {
        val home = openMore("bob@example.com")
        home.tap(R.id.membership)
        val addOns = home.waitFor(R.id.addonsList) as ListView
        // The member id and the add-ons load separately, so both are waited for before reading.
        settle { "500002" in AppStartTest.visibleTexts(home) && addOns.adapter.count > 0 }
        assertTrue(AppStartTest.visibleTexts(home).toString(), "500002" in AppStartTest.visibleTexts(home))
        // bob's OK status reads its word; the disclaimer and the add-ons title show
        assertTrue(AppStartTest.visibleTexts(home).containsAll(listOf("Active", "To change your membership, please contact your club.", "Add-ons")))
        // getView builds the first add-on row outside the list; clicking it opens the add-on's
        // detail screen.
        addOns.adapter.getView(0, null, addOns).performClick()
        settle { home.getFragmentHistoryManager().currentFragment is AddonDetailFragment }
        assertTrue(home.getFragmentHistoryManager().currentFragment is AddonDetailFragment)
        // Back returns from the add-on detail to the membership screen, which has the upgrade
        // button.
        home.onBackPressedDispatcher.onBackPressed()
        home.tap(R.id.membershipUpgradeButton)
        settle { home.getFragmentHistoryManager().currentFragment is BrireNexMainFragment }
        assertTrue(home.getFragmentHistoryManager().currentFragment is BrireNexMainFragment)
        // The form shows bob's member id, status and upgrade button as the membership screen does
        val form = home.getFragmentHistoryManager().currentFragment!!.requireView()
        // Reads a TextView through its parent include first, since the same child id can appear in
        // more than one include.
        fun text(parent: Int, id: Int) = form.findViewById<View>(parent).findViewById<TextView>(id).text.toString()
        assertEquals(listOf("500002", "Active", "Upgrade your membership"), listOf(text(R.id.membershipStatusView, R.id.membershipIdValue),
            text(R.id.membershipStatusView, R.id.statusText), text(R.id.membershipUpgradeButton, R.id.title)))
        // its upgrade button tells why to become a member
        form.findViewById<View>(R.id.membershipUpgradeButton).performClick()
        assertEquals("Why become a member?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title).text.toString())
        // The dialog is dismissed so it does not cover the request page.
        ShadowDialog.getLatestDialog().dismiss()
        // The request page: bob's email and phone come filled in, a typed request enables the submit
        (home.waitFor(R.id.requestInput) as EditText).setText("Please add Yoga")
        // Submit stays disabled until a request has been typed.
        settle { home.findViewById<View>(R.id.btnSubmit).isEnabled }
        // the contact choices read their words; e-mail is picked
        assertEquals(listOf("Contact me by phone", "Contact me by email"), listOf(R.id.byPhoneCall, R.id.byEmail).map { home.findViewById<TextView>(it).text.toString() })
        home.tap(R.id.byEmail)
        home.tap(R.id.btnSubmit)
        settle { BackendServer.contactRequests().isNotEmpty() }
        val sent = BackendServer.contactRequests().single()
        // The message, the prefilled email and phone, and the chosen contact way are sent as they
        // appear on the form.
        assertEquals(listOf("Please add Yoga", "bob@example.com", "+6590001111", "email"), listOf("message", "email", "phone", "contact").map { sent.get(it).asString })
        // the thanks screen's message and home button
        val thanks = listOf("Thank you! We have received your request and will contact you soon.", "Back to home")
        settle { AppStartTest.visibleTexts(home).containsAll(thanks) }
        assertTrue(AppStartTest.visibleTexts(home).toString(), AppStartTest.visibleTexts(home).containsAll(thanks))
        // back leaves the thanks screen for the membership screen, then for the More tab
        for (screen in listOf(MoreTabMembershipFragment::class, MoreTabMainFragment::class)) {
            home.onBackPressedDispatcher.onBackPressed()
            settle { screen.isInstance(home.getFragmentHistoryManager().currentFragment) }
            assertTrue(screen.isInstance(home.getFragmentHistoryManager().currentFragment) && !home.isFinishing)
        }
    }

    @Test
    fun selfServiceButtonOpensTheSelfServicePageWithAnSsoToken() {
        // Turns on the self-service setting in the backend state before sign-in, so the account
        // menu offers the page.
        backendState().settings.first { it.get("name").asString == "self_service_url_enabled" }.addProperty("value", "true")
        val home = openMore("alice@example.com")
        home.tap(R.id.account)
        // alice has a Facebook login: the account menu hides her change-password row
        settle { !home.findViewById<View>(R.id.changePassword).isShown }
        assertFalse(home.findViewById<View>(R.id.changePassword).isShown)
        home.tap(R.id.personalDetails)
        home.tap(R.id.editPersonalDetailsButton)
        // The edit button starts an ACTION_VIEW intent rather than a screen inside the app.
        settle { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val page = shadowOf(app).nextStartedActivity.dataString!!
        // The page must carry a token of exactly 32 word or dash characters.
        assertTrue(page, page.matches(Regex("http://127\\.0\\.0\\.1:8089/pages/self-service\\?token=[\\w-]{32}")))
        // left open, the screen's view model would outlive the test on the static store and see its sign-out
        while (home.supportFragmentManager.popBackStackImmediate()) Unit
    }

    /**
     * This account is penalised: days left and the penalised classes show, and the rules dialog
     * closes on "Got it".
     */
    @Test
    fun penaltyValuesAndRulesShow() {
        val home = openMore("carol@example.com")
        home.tap(R.id.penalty)
        settle { home.findViewById<TextView>(R.id.penaltyDaysLeftValue)?.isShown == true }
        assertTrue(storedUser().isPenalised())
        // Either "4" or "5" is accepted as the days-left text.
        assertTrue(home.findViewById<TextView>(R.id.penaltyDaysLeftValue).text.toString() in listOf("4", "5"))
        assertTrue(home.findViewById<ListView>(R.id.classes).let { it.isShown && it.adapter.count > 0 })
        home.tap(R.id.penaltyRulesContainer)
        val rules = ShadowDialog.getLatestDialog()
        // The tap on the rules row must open a PenaltyRulesDialog that is showing.
        assertTrue(rules is PenaltyRulesDialog && rules.isShowing)
        assertEquals("See my penalties", rules.findViewById<TextView>(R.id.seePenalties).text.toString())
        // tap finds the button by its text inside the dialog's window and returns whether it hit.
        assertTrue(tap(rules.window!!.decorView, "Got it"))
        assertFalse(rules.isShowing)
    }

    @Test
    fun countryPickedFromTheMoreTabMovesTheMemberWhenEmailsAreNotUnique() {
        // Sets the unique-email flag's JSON value to disabled before sign-in, which makes the
        // country change move the member.
        backendState().settings.first { it.get("name").asString == "ff_unique_email_v2" }.addProperty("value", "{\"enabled\": false}")
        val home = openMore("alice@example.com")
        home.tap(R.id.country)
        pickCountry("my")
        // The member with id 1 is read from the backend state, which the request changes in place,
        // so the settle below sees the update.
        val alice = backendState().members.first { it.get("id").asInt == 1 }
        settle { alice.get("country_code").asString == "my" }
        assertEquals("my", alice.get("country_code").asString)
    }

    @Test
    fun referAFriendSharesTheLinkWithTheCode() {
        val home = openMore("alice@example.com")
        home.tap(R.id.referFriend)
        // The code arrives from the server, so the button text is waited for.
        settle { home.findViewById<TextView>(R.id.codeButton)?.text?.toString() == "ALICE500" }
        assertEquals("ALICE500", home.findViewById<TextView>(R.id.codeButton).text.toString())
        // the screen's texts come from its view model; the inexperienced-members block stays hidden
        val screen = home.findViewById<View>(R.id.referAFriendLayout)
        assertEquals(listOf("Refer a friend", "Train together", "Your referral code", "Rules", "Referral rewards are subject to the rules.", "Share your referral link"),
            listOf(R.id.toolbarTitle, R.id.toolbarImageTitle, R.id.codeHint, R.id.rulesTitle, R.id.rulesDisclaimerText, R.id.shareButton).map { screen.findViewById<TextView>(it).text.toString() })
        assertFalse(screen.findViewById<View>(R.id.inExperiencedMembersContainer).isShown)
        home.tap(R.id.shareButton)
        // Sharing starts a chooser; the link is in the EXTRA_TEXT of the intent the chooser wraps.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, "http://127.0.0.1:8089/pages/refer?referrerid=ALICE500" in text)
    }

    /**
     * Toggles two notification kinds on their screens and checks the server's preferences and the
     * list's status words.
     */
    @Test
    fun notificationTogglesReachTheBackendAndTheListShowsThem() {
        val home = openMore("alice@example.com")
        home.tap(R.id.notifications)
        assertEquals("Notifications on", home.waitFor(R.id.eventsNotificationsStatus).let { (it as TextView).text.toString() })
        assertEquals("Notifications off", home.findViewById<TextView>(R.id.offersNotificationsStatus).text.toString())

        // Opens the events row and flips its toggle, which turns brand marketing off.
        home.tap(R.id.buttonEventsNotifications)
        home.tap(R.id.promotionalNotificationToggle)
        // the screen stores the choice before the server answers: wait until the server holds it
        settle(40) { fetchMe().preferences?.marketingFromBrand == false }
        assertEquals(false, fetchMe().preferences?.marketingFromBrand)

        home.onBackPressedDispatcher.onBackPressed()
        // Back on the list, the events status now reads off.
        assertEquals("Notifications off", home.waitFor(R.id.eventsNotificationsStatus).let { (it as TextView).text.toString() })
        // Flips the offers toggle, which turns third-party marketing on.
        home.tap(R.id.buttonOffersNotification)
        home.tap(R.id.promotionalNotificationToggle)
        settle(40) { fetchMe().preferences?.marketingThirdParty == true }
        assertEquals(true, fetchMe().preferences?.marketingThirdParty)
    }

    /**
     * Deleting from the account menu signs out, opens the auth screen with the submitted dialog,
     * and leaves the server in REQUESTED.
     */
    @Test
    fun deletingTheAccountSignsOutToTheAuthScreenWithTheSubmittedDialog() {
        val home = openMore("alice@example.com")
        home.tap(R.id.account)
        home.tap(R.id.deleteAccount)
        assertEquals(app.getString(R.string.app_delete_account_page_title), home.findViewById<TextView>(R.id.deleteAccountTitle).text.toString())
        home.tap(R.id.checkbox)
        home.tap(R.id.deleteAccountButton)
        // Confirms through the dialog that follows the delete button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButton).performClick()
        settle { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component?.className)
        // The cached user is cleared by the sign-out.
        assertNull(UserStorage.getUser(app))
        // Building the auth activity from the started intent shows the submitted dialog.
        Robolectric.buildActivity(AuthActivity::class.java, next).setup()
        assertTrue(ShadowDialog.getLatestDialog().let { it is DeleteAccountSubmittedDialog && it.isShowing })
        // Signing in again lets fetchMe show that the server kept the REQUESTED state.
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        assertEquals(AccountDeletionStateEnum.REQUESTED, fetchMe().accountDeletionState)
    }

    @Test
    fun distanceUnitPickedOnItsScreenIsSavedAndShown() {
        val home = openMore("alice@example.com")
        home.tap(R.id.distanceUnit)
        home.tap(R.id.miles)
        // The unit is stored locally first; fetchMe then confirms the server has it too.
        settle { storedUser().measurementUnit == "miles" }
        assertEquals("miles", fetchMe().measurementUnit)
        home.onBackPressedDispatcher.onBackPressed()
        // The More tab's current-unit text fills after returning, so it is waited for before
        // comparing with the miles string.
        settle { home.findViewById<TextView>(R.id.currentDistanceUnit)?.text?.isNotBlank() == true }
        assertEquals(app.getString(R.string.miles), home.findViewById<TextView>(R.id.currentDistanceUnit).text.toString())
    }

    /**
     * The check is that signIn succeeds with the new password after the change.
     */
    @Test
    fun passwordChangedFromTheAccountMenuSignsInWithTheNewOne() {
        val home = openMore("bob@example.com")
        home.tap(R.id.account)
        assertTrue(home.waitFor(R.id.changePassword).isShown)
        home.tap(R.id.changePassword)
        (home.waitFor(R.id.oldPasswordInput) as TextView).text = "Passw0rd!"
        (home.findViewById<View>(R.id.newPasswordInput) as TextView).text = "N3w-Secret"
        // requestFocus then clearFocus fires the confirm field's focus-change listener, the same
        // check passwordForm triggers directly.
        home.findViewById<TextView>(R.id.confirmNewPasswordInput).let { it.text = "N3w-Secret"; it.requestFocus(); it.clearFocus() }
        home.tap(R.id.continueButton)
        settle { false }
        AppStartTest.signIn("bob@example.com", "N3w-Secret")
    }

    /**
     * The re-login button signs out and opens the auth screen, clearing the cached user.
     */
    @Test
    fun changeCountryOrMembershipSignsOutToTheAuthScreen() {
        val home = openMore("alice@example.com")
        home.tap(R.id.country)
        home.tap(R.id.reloginButton)
        settle { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertNull(UserStorage.getUser(app))
    }

    @Test
    fun versionShowsAndLegalLinksOpenForTheCountry() {
        val home = openMore("alice@example.com")
        assertTrue("Version 2.1.4 - 1730951604" in AppStartTest.visibleTexts(home))
        home.tap(R.id.tAndCs)
        // The T&Cs tap starts a view intent whose URI is checked exactly.
        assertEquals("http://127.0.0.1:8089/pages/terms/sg?lang=en", shadowOf(app).nextStartedActivity.dataString)
    }

    /**
     * Reads the raw string the theme screen stored; the theme test expects "light", "dark" or
     * "default".
     */
    private fun storedTheme() = StorageProvider.get(app, "dark_mode", String::class.java)

    /** Signs in, starts the app and opens the More tab. */
    private fun openMore(email: String): HomeActivity {
        AppStartTest.signIn(email, "Passw0rd!")
        val home = AppStartTest.start() as HomeActivity
        // Selecting the bottom bar item switches to the More tab; waiting for the logout row shows
        // the tab has loaded.
        home.findViewById<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = R.id.navigation_more
        home.waitFor(R.id.logout)
        return home
    }

    /**
     * Waits for the view, clicks it, then idles the main looper so work posted by the click runs
     * before the next step.
     */
    private fun Activity.tap(id: Int) {
        waitFor(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds the password view model and feeds it text as the screen's listeners would. Ending
     * with focus leaving the confirm field runs the check that sets confirmNewPasswordFieldError.
     */
    private fun passwordForm(old: String, new: String, confirm: String) =
        MoreTabUpdatePasswordViewModel(app, queue, app.resources).apply {
            continueButtonEnabled.watch()
            confirmNewPasswordFieldError.watch()
            oldPasswordFieldChangeListener(editable(old))
            newPasswordFieldChangeListener(editable(new))
            confirmNewPasswordFieldChangeListener(editable(confirm))
            confirmNewPasswordFieldFocusChangeListener.onFocusChange(null, false)
        }

    /**
     * Wraps plain text in an Editable, the type the field listeners take.
     */
    private fun editable(text: String): Editable = Editable.Factory.getInstance().newEditable(text)

    /**
     * The !! fails at once when no user is cached, as after a sign-out.
     */
    private fun storedUser(): UserModel = UserStorage.getUser(app)!!

    /** GET me through the app's user API: what the server now holds. */
    private fun fetchMe(): UserModel {
        var me: UserModel? = null
        // The error callback rethrows, so a failed request is not read as a missing user; settle
        // waits for the success callback, and the !! below fails if it never ran.
        queue.add(WebServiceManager.getApi().getUserApi().getUserDetails(app, { r: ApiResponse<UserModel> -> me = r.data }, { e: VolleyError -> throw e }))
        settle { me != null }
        return me!!
    }

}
