/*
 * Drives the checkout view models against the in-process backend and checks what a member sees and
 * what the backend records. Each test starts signed in with the app data loaded, then builds a
 * CheckoutFragmentViewModel through checkout(), which watches its live data, sets the purchasable
 * and loads addresses and the summary before waiting for a total. Promo codes go through the same
 * field, focus and verify calls the screen uses. Payment goes through the drop-in service's
 * makePaymentsCall on a worker thread. Every request goes into one Volley queue, and results are
 * read only after settle has waited for a condition.
 */
package com.mimevik.app.controller.fragment.checkout

import com.mimevik.app.BackendTest
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hbb20.CountryCodePicker
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.tabhome.choosepass.DailyPassViewModelsTest
import org.robolectric.android.controller.ActivityController
import android.text.Editable
import android.view.View
import backend.BackendServer
import com.adyen.checkout.dropin.service.DropInServiceResult
import com.android.volley.VolleyError
import com.mimevik.app.AppStartTest
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.checkout.CheckoutActivityViewModel
import com.mimevik.app.controller.service.AdyenDropInService
import com.mimevik.app.model.BookingModel
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.viewModel.AppDataViewModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ReserveClassResponse
import com.mimevik.app.util.volley.VolleySingleton
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Checkout of a paid class: reservation, order summary, promo code, init and the drop-in service's pay call. */
class CheckoutFragmentViewModelTest : BackendTest() {

    /**
     * A getter rather than a stored value, so each use asks the Volley singleton of the current
     * app for its queue; every helper in this class adds its requests to this queue.
     */
    private val queue get() = VolleySingleton.getInstance(app).requestQueue

    @Before
    fun setUp() {
        // Every test begins signed in as the default member; a test that needs another member
        // resets the backend and signs in again itself.
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        // Runs before any checkout model exists, so the countries, brand and settings are already
        // loaded when a test starts.
        loadAppData()
    }

    @Test
    fun paidClassIsReservedDiscountedAndPaidByCard() {
        // Two separate fetches: one supplies the purchasable for checkout, the other is the model
        // passed to reserveForPayment.
        val purchasable = fetchClass(PAID_CLASS).purchasable()!!
        val reservation = reserve(fetchClass(PAID_CLASS))
        // the hold lasts the setting pending_purchase_cancellation_time (10 minutes in the seed)
        assertEquals(10 * 60_000L, reservation?.reservedFor)

        // The activity model decides whether checkout may open. openCheckout is watched before
        // either setter runs, and the hold time given to setReservation is the reservation's
        // reservedFor value in milliseconds.
        val activityModel = CheckoutActivityViewModel(app, queue, app.resources)
        activityModel.openCheckout.watch()
        activityModel.setPurchasable(purchasable)
        activityModel.setReservation(reservation!!.reservedFor!!)
        // The country check returns true for this member, and the next assert reads the
        // openCheckout value it leaves behind.
        assertTrue(activityModel.checkCountryRequirement())
        assertEquals(true, activityModel.openCheckout.value)

        val vm = checkout(purchasable)
        // 25.00 is the class price with no code applied; the Book button is enabled because this
        // member already has a billing address, unlike the member in
        // bookButtonStaysDisabledWithoutBillingAddress.
        assertEquals(25.0, vm.totalPrice.value!!, 0.001)
        assertEquals(true, vm.initBookingButtonEnabled.value)

        // After the code is accepted the total drops from 25.00 to 22.50, and the row showing the
        // applied code becomes visible.
        applyPromoCode(vm, "WELCOME10")
        assertEquals("WELCOME10", vm.currentPromoCode.value)
        assertEquals(22.5, vm.totalPrice.value!!, 0.001)
        assertEquals(View.VISIBLE, vm.currentPromoCodeLayoutVisibility.value)

        vm.initBooking()
        // initBooking answers asynchronously, so the drop-in data is read only once settle sees it
        // set.
        settle { vm.dropInData.value != null }
        val dropIn = vm.dropInData.value!!
        // The drop-in offers the member's single stored card, and its amount is in minor units:
        // 22.50 becomes 2250.
        assertEquals("RD9001", dropIn.paymentMethods.storedPaymentMethods!!.single().id)
        assertEquals(2250, dropIn.dropInConfiguration.amount.value)

        // A Finished result, plus PURCHASE_COMPLETE on a fresh fetch of the class, shows the card
        // payment reached the backend and completed the booking.
        val result = pay(JSONObject().put("paymentMethod", card("test_4111111111111111")))
        assertTrue(result is DropInServiceResult.Finished)
        assertEquals(BookingModel.BookingStatus.PURCHASE_COMPLETE, fetchClass(PAID_CLASS).booking?.status)
    }

    @Test
    fun promoCodeRulesRejectUnusableCodesAndRemovalRestoresTheTotal() {
        val vm = checkout(fetchClass(PAID_CLASS).purchasable()!!)
        // a pass-only code and an inactive one are refused; nothing is applied
        for (code in listOf("FREEDAY", "EXPIRED20")) {
            applyPromoCode(vm, code)
            assertEquals(400, vm.verifyPromoCodeError.value?.networkResponse?.statusCode)
            assertNull(vm.currentPromoCode.value)
            assertEquals(25.0, vm.totalPrice.value!!, 0.001)
        }
        // SAVE5 brings 25.00 down to 20.00 and disables the add button while a code is applied;
        // clearPromoCode undoes all three: code, total and button.
        applyPromoCode(vm, "SAVE5")
        assertEquals(20.0, vm.totalPrice.value!!, 0.001)
        assertEquals(false, vm.addPromoCodeButtonEnabled.value)
        vm.clearPromoCode()
        assertNull(vm.currentPromoCode.value)
        assertEquals(25.0, vm.totalPrice.value!!, 0.001)
        assertEquals(true, vm.addPromoCodeButtonEnabled.value)
    }

    @Test
    fun bookButtonStaysDisabledWithoutBillingAddress() {
        // Resetting the backend drops the session built in setUp, and the member signed in next
        // has no billing address.
        BackendServer.reset()
        AppStartTest.signIn("bob@example.com", "Passw0rd!")
        val vm = checkout(fetchClass(PAID_CLASS).purchasable()!!)
        assertNull(vm.selectedBillingAddress.value)
        assertEquals(false, vm.initBookingButtonEnabled.value)
        // settle(20) is given a condition that never holds, so it waits its whole allowance;
        // afterwards neither drop-in data nor an error exists, so initBooking did nothing.
        vm.initBooking()
        settle(20) { false }
        assertNull(vm.dropInData.value)
        assertNull(vm.initBookingError.value)
    }

    @Test
    fun refusedPaymentReleasesThePlaceAndLeavingUnreservesIt() {
        val purchasable = fetchClass(PAID_CLASS).purchasable()!!
        val vm = checkout(purchasable)
        vm.initBooking()
        settle { vm.dropInData.value != null }
        // card data missing: the payment service refuses and the service answers with an error
        val refused = pay(JSONObject().put("paymentMethod", JSONObject().put("type", "scheme")))
        // A refusal still comes back as Finished, with the reason inside its result text; the
        // class is then left with no booking at all.
        val refusedText = (refused as DropInServiceResult.Finished).result
        assertTrue(refusedText, refusedText.contains("payment_refused"))
        assertNull(fetchClass(PAID_CLASS).booking)

        // a reservation held while the checkout is open is released when it closes
        assertNotNull(reserve(fetchClass(PAID_CLASS)))
        // A second reserve of the same class is refused while the first hold stands, which
        // confirms the hold exists before it is released.
        assertNotNull(reserveError(fetchClass(PAID_CLASS)))
        // A fresh activity model holding only the purchasable is enough to release the hold; after
        // the wait, the class can be reserved again.
        CheckoutActivityViewModel(app, queue, app.resources).apply { setPurchasable(purchasable) }.unreserveForPayment()
        settle(20) { false }
        assertNotNull(reserve(fetchClass(PAID_CLASS)))
    }

    @Test
    fun cancelledCheckoutSessionCannotBePaid() {
        val vm = checkout(fetchClass(PAID_CLASS).purchasable()!!)
        vm.initBooking()
        settle { vm.dropInData.value != null }
        // The session is cancelled only after dropInData arrived, so one existed; a later payment
        // gets the checkout_errors_no_session text and leaves no booking.
        vm.cancelCheckoutSession()
        settle(20) { false }
        val result = pay(JSONObject().put("paymentMethod", card("test_4111111111111111")))
        val text = (result as DropInServiceResult.Finished).result
        assertTrue(text, text.contains("checkout_errors_no_session"))
        assertNull(fetchClass(PAID_CLASS).booking)
    }

    @Test
    fun dailyPassCheckoutFromItsScreenIsPaidByCardWithTheDefaultAddress() {
        val checkout = openPassCheckout().get()
        // the order summary and the member's default address, preselected
        assertTrue(checkout.findViewById<TextView>(R.id.textDiscountedPrice).text.contains("20.00"))
        assertTrue(checkout.findViewById<TextView>(R.id.textBillingAddress).text.contains("1 Orchard Walk"))
        // book() returns the drop-in intent; by then the backend holds the member's earlier
        // complete pass booking and a new pending one.
        val dropIn = book(checkout)
        assertEquals(listOf("complete", "pending"), BackendServer.bookingStatuses("daily_pass"))
        assertTrue(pay(JSONObject().put("paymentMethod", card("test_4111111111111111"))) is DropInServiceResult.Finished)
        // the drop-in hands its result back to checkout, which returns RESULT_OK to the pass screen
        shadowOf(checkout).receiveResult(dropIn, Activity.RESULT_OK, Intent().putExtra("payment_result", ""))
        // Checkout finishes on its own once it receives the drop-in result, so the wait ends on
        // isFinishing.
        settle { checkout.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).resultCode)
        // The payment turned the pending pass booking into a complete one.
        assertEquals(listOf("complete", "complete"), BackendServer.bookingStatuses("daily_pass"))
    }

    @Test
    fun leavingADailyPassCheckoutReleasesThePassHold() {
        val controller = openPassCheckout()
        val checkout = controller.get()
        val dropIn = book(checkout)
        assertEquals(listOf("complete", "pending"), BackendServer.bookingStatuses("daily_pass"))
        // the member closes the drop-in, then leaves checkout (its end posts class/unreserve with the pass id)
        shadowOf(checkout).receiveResult(dropIn, Activity.RESULT_CANCELED, Intent().putExtra("error_reason", "Canceled by user"))
        // Waits until the pending pass booking's status changes after the drop-in is cancelled.
        settle { BackendServer.bookingStatuses("daily_pass").last() != "pending" }
        // Back press and then pause, stop and destroy take the activity through its whole
        // teardown; the fixed wait lets the release request finish before the last booking is
        // checked to be cancelled.
        checkout.onBackPressedDispatcher.onBackPressed()
        controller.pause().stop().destroy()
        settle(20) { false }
        assertEquals(listOf("complete", "cancelled"), BackendServer.bookingStatuses("daily_pass"))
    }

    @Test
    fun billingAddressAddedFromCheckoutIsChosenAndShown() {
        val checkout = openPassCheckout().get()
        checkout.findViewById<View>(R.id.editBillingAddressButton).performClick()
        // the chooser lists the saved address; a new one is added there
        settle { checkout.findViewById<RecyclerView>(R.id.recyclerViewBillingAddress)?.childCount == 1 }
        checkout.findViewById<View>(R.id.addBillingAddressButton).performClick()
        settle { checkout.findViewById<View>(R.id.firstNameInput) != null }
        // Fills the add form by view id; the country comes from a picker, not an EditText, so it
        // is set on the next line.
        mapOf(R.id.firstNameInput to "Alice", R.id.lastNameInput to "Lim", R.id.streetAddressInput to "5 Raffles Place",
            R.id.cityInput to "Singapore", R.id.postalCodeInput to "048618", R.id.stateInput to "Central")
            .forEach { (id, text) -> checkout.findViewById<EditText>(id).setText(text) }
        checkout.findViewById<CountryCodePicker>(R.id.ccp).setCountryForNameCode("SG")
        checkout.findViewById<View>(R.id.continueButton).performClick()
        // tap is retried until it returns true, which chooses the new address once it shows up in
        // the list.
        settle { tap(checkout.window.decorView, "5 Raffles Place") }
        // Back leaves the chooser; the checkout's billing address text must then come to show the
        // new street.
        checkout.onBackPressedDispatcher.onBackPressed()
        settle { checkout.findViewById<TextView>(R.id.textBillingAddress)?.text?.contains("5 Raffles Place") == true }
        assertTrue(checkout.findViewById<TextView>(R.id.textBillingAddress).text.contains("5 Raffles Place"))
    }

    /** Alice's start on Home, then the daily-pass screen's checkout for Orchard's pass today. */
    private fun openPassCheckout(): ActivityController<CheckoutActivity> =
        DailyPassViewModelsTest.openCheckout(AppStartTest.start() as HomeActivity, 0)

    /** Taps Book; the drop-in it starts, as an intent. */
    private fun book(checkout: CheckoutActivity): Intent {
        // Drains every start recorded so far, so the next start seen is the one caused by the Book
        // tap.
        while (shadowOf(checkout).nextStartedActivityForResult != null) Unit // the app's earlier starts
        checkout.findViewById<View>(R.id.bookButton).performClick()
        // peek leaves the start in place, so nextStartedActivityForResult below can still return
        // it.
        settle { shadowOf(checkout).peekNextStartedActivityForResult() != null }
        return shadowOf(checkout).nextStartedActivityForResult.intent
    }

    private fun checkout(purchasable: Purchasable): CheckoutFragmentViewModel {
        val vm = CheckoutFragmentViewModel(app, queue, app.resources)
        // Every live data the tests read is watched before setPurchasable, so values set while
        // loading are not missed.
        listOf(vm.totalPrice, vm.initBookingButtonEnabled, vm.addPromoCodeButtonEnabled, vm.dropInData, vm.bookingDone,
            vm.verifyPromoCodeError, vm.initBookingError, vm.currentPromoCodeLayoutVisibility, vm.selectedBillingAddress,
            vm.totalDiscountedPriceText, vm.showLoader).forEach { it.watch() }
        vm.setPurchasable(purchasable)
        vm.loadBillingAddresses()
        vm.loadBookingSummary()
        // Loading counts as done once a total exists and showLoader is back to 0.
        settle { vm.totalPrice.value != null && vm.showLoader.value == 0 }
        return vm
    }

    /** The splash's mandatory data: countries (currencies), brand and settings. */
    @Test
    fun storedTaxNumberIsValidatedWhenTheCheckNamesNoNumber() {
        // Gives the first seeded member a 13-digit stored tax number, then signs in again so the
        // session carries it.
        backendState().members[0].addProperty("tax_number", "1234567890123")
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val vm = CheckoutActivityViewModel(app, queue, app.resources)
        vm.openCheckout.watch()
        // A short wait lets the view model's startup requests run first.
        settle(5)
        // The Thailand check returns true when the stored number is accepted, and openCheckout
        // then becomes true.
        assertTrue(vm.checkCountryRequirementThailand())
        settle { vm.openCheckout.value == true }
        assertEquals(true, vm.openCheckout.value)
    }

    private fun loadAppData() {
        // fetchAppData needs an Activity, so a bare Robolectric activity is set up only to supply
        // it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val data = AppDataViewModel(app, queue, app.resources)
        var done = 0
        // The callback counts completions; the wait ends after the third.
        data.fetchAppData(activity) { done++ }
        settle { done >= 3 }
    }

    private fun applyPromoCode(vm: CheckoutFragmentViewModel, code: String) {
        // Follows the member's steps in order: type the code, leave the field, then verify.
        vm.promoCodeFieldChangeListener(Editable.Factory.getInstance().newEditable(code))
        vm.promoCodeFieldFocusChangeListener.onFocusChange(null, false)
        vm.verifyPromoCode()
        // showLoader back at 0 marks the end of the verify request, whether it succeeded or
        // failed.
        settle { vm.showLoader.value == 0 }
    }

    private fun fetchClass(id: Int): ClassModel {
        var model: ClassModel? = null
        // The error callback is empty, so if the fetch fails, model stays null and the !! below
        // fails the test.
        queue.add(WebServiceManager.getApi().classApi.fetchClass(app, id, "sg", { model = it.data }, { }))
        settle { model != null }
        return model!!
    }

    private fun reserve(model: ClassModel): ReserveClassResponse? {
        var response: ReserveClassResponse? = null
        // Only success sets response, so a refused reservation leaves it null, and null is what is
        // returned.
        queue.add(WebServiceManager.getApi().classApi.reserveForPayment(app, model, { response = it.data }, { }))
        settle { response != null }
        return response
    }

    private fun reserveError(model: ClassModel): VolleyError? {
        var error: VolleyError? = null
        // The counterpart of reserve that keeps only the error, so a test can assert that a second
        // hold is refused.
        queue.add(WebServiceManager.getApi().classApi.reserveForPayment(app, model, { }, { error = it }))
        settle { error != null }
        return error
    }

    /** The drop-in service's payments call, run off the main thread as the drop-in runs it. */
    private fun pay(paymentComponentData: JSONObject): DropInServiceResult {
        val service = Robolectric.buildService(AdyenDropInService::class.java).create().get()
        var result: DropInServiceResult? = null
        // result is written on the worker thread and polled by settle on the test thread until it
        // is set.
        Thread { result = service.makePaymentsCall(paymentComponentData) }.start()
        settle { result != null }
        return result!!
    }

    /**
     * Builds a scheme payment whose card fields all carry test-prefixed values; only the card
     * number varies.
     */
    private fun card(number: String) = JSONObject().put("type", "scheme").put("encryptedCardNumber", number)
        .put("encryptedExpiryMonth", "test_03").put("encryptedExpiryYear", "test_2030").put("encryptedSecurityCode", "test_737")

    companion object {
        /** Pilates Reformer at Raffles Place: not included in Alice's membership, 25.00 SGD. */
        const val PAID_CLASS = 103
    }
}
