/*
 * Runs the checkout screen's state: the purchasable being bought, a reservation countdown, a tax
 * or passport number check, and billing address handling. The activity sets the purchasable and
 * starts the reservation with setReservation. ReservationTimer then writes whole seconds into
 * _timeLeft and raises the exit event when it finishes. timerText and exitCheckout are merged from
 * _timeLeft, _exitCheckout and the pause flag, so pausing changes only what is shown and whether
 * the exit gets through, while the countdown keeps running. checkCountryRequirement either opens
 * the checkout at once or sends the numbers to the user service, whose listeners raise the open,
 * dialog or toast results.
 */
package com.mimevik.app.controller.activity.checkout

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Toast
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.k_2
import kotlin.math.ceil
import com.android.volley.RequestQueue as g_2

@SuppressLint("UseCompatLoadingForDrawables")
class CheckoutActivityViewModel(
    application: Application,
    private val requestQueue: g_2,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {
    /**
     * Helper for all billing address calls; it shares this view model's request queue, and the
     * address members further down only pass work to it and read its live data.
     */
    private val billingAddressViewModel = BillingAddressViewModel2(application, requestQueue)
    /**
     * Set only by initTimer, so it stays uninitialised until setReservation is called, which is
     * why onCleared checks isInitialized first.
     */
    lateinit var requestTimer: CountDownTimer

    /**
     * User entity.
     */
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)

    /* Network values */
    /**
     * An instance of a payable object to be used in purchasing.
     */
    private val _purchasable = PostableLiveData<Purchasable>()

    /**
     * Checkout exit flag.
     */
    internal val _exitCheckout = SingleLiveEvent<Boolean>()

    /* Payment values */

    /**
     * Time left to complete the checkout, in seconds.
     */
    private val _timeLeft = PostableLiveData<Long>().apply { value = null }

    /**
     * Starts as false so exitCheckout can become true; a null value counts as paused in
     * updateTimerText but as not exiting in exitCheckout.
     */
    private val _timerIsPaused = PostableLiveData<Boolean>().apply { value = false }

    /**
     * One-shot events, exposed read-only near the end of the class as showTinDialog,
     * showPassportDialog and openCheckout.
     */
    private val _showTinDialog = SingleLiveEvent<Boolean>()
    private val _showPassportDialog = SingleLiveEvent<Boolean>()
    private val _openCheckout = SingleLiveEvent<Boolean>()

    /**
     * checkCountryRequirement and unreserveForPayment read this value with peekValue. Without it,
     * the first opens the checkout directly and the second sends nothing.
     */
    fun setPurchasable(purchasable: Purchasable) {
        _purchasable.value = purchasable
    }

    /**
     * Only flips the flag that timerText and exitCheckout merge; the CountDownTimer keeps ticking
     * and _timeLeft keeps falling while paused.
     */
    fun pauseTimer() {
        _timerIsPaused.value = true
    }

    fun resumeTimer() {
        _timerIsPaused.value = false
    }

    /**
     * Checkout View Requirement Section
     * Thailand Requirements
     * - TIN - Number the user needs to provide to access the checkout page
     * - Passport - Number the user needs to provide to access the checkout page
     */
    private fun setCheckoutView(): Boolean {
        // Fires the open-checkout event; the true result lets checkCountryRequirement return it
        // directly.
        _openCheckout.value = true
        return true
    }

    private fun checkCountryRequirementThailandAPICall(
        application: Application,
        tinNumber: String?,
        passportNumber: String?,
    ): Boolean {
        var tin: String? = ""
        var passport: String? = ""
        var returnBool = false
        // Blank numbers are sent as null
        tin = if (tinNumber != null && tinNumber.isBlank()) null else tinNumber
        passport = if (passportNumber != null && passportNumber.isBlank()) null else passportNumber

        requestQueue.add(
            WebServiceManager.getInstance().getUserService()
                .validateTaxAndPassport(
                    application, tin, passport,
                    responseListener = { response: ApiResponse<Boolean>? ->
                        val data = response?.data as Boolean?
                        if (data != null) {
                            // A true answer from the service means the sent number was accepted,
                            // so the checkout opens.
                            if (data) {
                                returnBool = true
                                setCheckoutView()
                            } else {
                                // The toast names whichever number was sent: the TIN when one is
                                // present, otherwise the passport.
                                if (!tin.isNullOrBlank()) {
                                    Toast.makeText(
                                        application,
                                        application.getString(R.string.form_error_invalid_tin),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (!passport.isNullOrBlank()) {
                                    Toast.makeText(
                                        application,
                                        application.getString(R.string.form_error_invalid_passport),
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                    // After a rejected passport, the passport dialog opens again
                                    // unless the user's country code equals the compared code; in
                                    // that case the TIN dialog opens just below.
                                    if (_user.value?.countryCode != "")
                                        _showPassportDialog.value = true
                                }

                                // Opens the TIN dialog for that country code whatever number was
                                // rejected; a null data field skips this whole branch and nothing
                                // happens.
                                if (_user.value?.countryCode == "")
                                    _showTinDialog.value = true
                                returnBool = false
                            }

                        }
                    },
                    errorListener = {
                        Toast.makeText(
                            application,
                            application.getString(R.string.app_api_error_dialog_title),
                            Toast.LENGTH_LONG
                        ).show()
                        if (_user.value?.countryCode == "")
                            _showTinDialog.value = true
                        else
                            _showPassportDialog.value = true
                        returnBool = false
                    }
                )
        )
        return returnBool
    }

    fun checkCountryRequirement(): Boolean {
        val totalPrice = _purchasable.peekValue()
        // A null purchasable gives a null code, which does not match, so the checkout opens
        // without any number check.
        return if (totalPrice?.countryCode() == "") {
            checkCountryRequirementThailand()
        } else {
            setCheckoutView()
        }
    }

    /**
     * With [tinNumber] -1 and an empty [passportNumber], the numbers stored on the user are checked.
     */
    fun checkCountryRequirementThailand(
        tinNumber: Long = -1L,
        passportNumber: String = "",
    ): Boolean {
        var tin: String? = ""
        var passport: String? = passportNumber
        // Clears any pending TIN dialog event before deciding which dialog or request comes next.
        _showTinDialog.value = false
        var returnBool = false

        val user = _user.peekValue()
        user?.let {
            val application = super.getApplication<ApplicationClass>()
            // Both parameters at their defaults means the numbers stored on the user are used. If
            // both are blank, no request is sent: a dialog asks for one and false is returned.
            if (tinNumber == -1L && passportNumber == "") {
                if (it.taxNumber.isNullOrBlank() && it.passportNumber.isNullOrBlank()) {
                    if (it.countryCode == "") {
                        _showTinDialog.value = true
                    } else {
                        _showPassportDialog.value = true
                    }
                } else {
                    // A stored tax number wins over a stored passport. For example, taxNumber
                    // "123" with a passport also stored sends tin "123" and a blank passport,
                    // which the API call turns into null.
                    if (it.taxNumber.isNullOrBlank()) {
                        passport = if (!it.passportNumber.isNullOrBlank()) {
                            it.passportNumber
                        } else {
                            ""
                        }
                    } else {
                        tin = it.taxNumber
                        passport = ""
                    }
                    checkCountryRequirementThailandAPICall(application, tin, passport)
                    returnBool = true
                }
            } else if (tinNumber == -1L) {
                if (passportNumber == "") {
                    passport = ""
                }
                // Only a passport was passed: tin keeps its initial blank value, so just the
                // passport reaches the service.
                checkCountryRequirementThailandAPICall(application, tin, passport)
                returnBool = true
            } else {
                // A passed TIN is sent as its decimal text, and any passed passport is dropped.
                tin = tinNumber.toString()
                passport = ""
                checkCountryRequirementThailandAPICall(application, tin, passport)
                returnBool = true
            }
        }

        // True whenever a request was queued, false if there is no user or no stored number; it
        // does not report the service's answer.
        return returnBool
    }

    fun unreserveForPayment() {
        val application = super.getApplication<ApplicationClass>()
        _purchasable.peekValue()?.run {
            val request = WebServiceManager.getInstance().getReservationService().unreserveForPayment(
                application,
                id(),
                { onUnreserveResponse(it) },
                { onUnreserveError(it) }
            )
            // Tagging with the purchasable's name lets the Volley queue cancel this request by
            // that tag.
            request.tag = name()
            requestQueue.add(request)
        }
    }

    private fun initTimer(millisInFuture: Long) {
        // The manual onTick call fills _timeLeft immediately, for example 90000 ms shows 90 s
        // before the first scheduled tick.
        val timer = ReservationTimer(millisInFuture)
        timer.start()
        timer.onTick(millisInFuture)
        requestTimer = timer
    }

    fun setReservation(millisInFuture: Long) {
        initTimer(millisInFuture)
    }

    override fun onCleared() {
        // Stops further ticks and the finish callback from writing into LiveData after the view
        // model is gone.
        if (::requestTimer.isInitialized) requestTimer.cancel()
        super.onCleared()
    }

    /* Address Responses */
    fun createBillingAddress(
        billingAddress: BillingAddressModel,
        callbacks: RequestCallbacks<BillingAddressModel>
    ) {
        // The address methods below all pass straight through to the helper, with the caller's
        // callbacks.
        billingAddressViewModel.saveBillingAddress(billingAddress, callbacks)
    }

    fun deleteBillingAddress(
        addressId: Int, callbacks: RequestCallbacks<Unit>
    ) {
        billingAddressViewModel.deleteBillingAddress(addressId, callbacks)
    }

    fun loadBillingAddresses(callbacks: RequestCallbacks<List<BillingAddressModel>>) {
        billingAddressViewModel.loadBillingAddresses(callbacks)
    }

    fun preselectBillingAddress() {
        billingAddressViewModel.selectDefaultBillingAddress()
    }


    fun updateBillingAddress(
        addressId: Int,
        billingAddress: BillingAddressModel,
        callbacks: RequestCallbacks<BillingAddressModel>,
    ) {
        billingAddressViewModel.updateBillingAddress(
            addressId,
            billingAddress,
            callbacks
        )
    }

    /**
     * These getters hand out the helper's own live data, so observers see its updates without any
     * copying here.
     */
    val billingAddresses: PeekableLiveData<List<BillingAddressModel>>
        get() = billingAddressViewModel.billingAddresses
    val createBillingAddressError: PeekableLiveData<VolleyError>
        get() = billingAddressViewModel.saveError
    val deleteBillingAddressError: PeekableLiveData<VolleyError>
        get() = billingAddressViewModel.deleteError
    val loadBillingAddressesError: PeekableLiveData<VolleyError>
        get() = billingAddressViewModel.loadError
    val manageBillingAddressesLoader: PeekableLiveData<Int>
        get() = billingAddressViewModel.count
    val selectedBillingAddress: PeekableLiveData<BillingAddressModel>
        get() = billingAddressViewModel.selectedBillingAddressLive
    val updateBillingAddressError: PeekableLiveData<VolleyError>
        get() = billingAddressViewModel.updateError

    /* Callbacks */
    companion object {
        /** [timerText]'s update when the time left or the pause flag changes. */
        @JvmStatic
        fun updateTimerText(viewModel: CheckoutActivityViewModel, timerText: MergeableLiveData<String>, resources: Resources) {
            // The paused text is chosen only when a time is known; with no time yet the text
            // becomes null.
            val isPaused = viewModel._timerIsPaused.peekValue() ?: true
            val timeLeft = viewModel._timeLeft.peekValue()
            timerText.value = if (timeLeft != null && isPaused) {
                resources.getString(R.string.app_checkout_timer_text_paused)
            } else if (timeLeft != null) {
                // The arguments are whole minutes and the remaining seconds, for example 125 gives
                // 2 and 5.
                resources.getString(
                    R.string.app_checkout_timer_text,
                    String.format("", timeLeft / 60, timeLeft % 60)
                )
            } else {
                null
            }
        }

        /**
         * Both adapters ignore the value they receive and re-read the current time and pause flag
         * from the view model.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onTimeLeftForText(viewModel: CheckoutActivityViewModel, timerText: MergeableLiveData<*>, resources: Resources, timeLeft: Long?) =
            updateTimerText(viewModel, timerText as MergeableLiveData<String>, resources)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onTimerPausedForText(viewModel: CheckoutActivityViewModel, timerText: MergeableLiveData<*>, resources: Resources, paused: Boolean?) =
            updateTimerText(viewModel, timerText as MergeableLiveData<String>, resources)

        /** [exitCheckout]'s update when the pause flag changes. */
        @JvmStatic
        fun onPauseFlagChanged(viewModel: CheckoutActivityViewModel, exitCheckout: MergeableLiveData<Boolean>, paused: Boolean) {
            // A pause always blocks the exit; resuming lets a pending exit event through.
            exitCheckout.value = !paused && (viewModel._exitCheckout.peekValue() ?: false)
        }

        /** [exitCheckout]'s update when the exit flag changes. */
        @JvmStatic
        fun onExitFlagChanged(viewModel: CheckoutActivityViewModel, exitCheckout: MergeableLiveData<Boolean>, exit: Boolean) {
            // A null pause flag is treated as paused here, so the exit is blocked until the flag
            // is set.
            exitCheckout.value = (viewModel._timerIsPaused.peekValue()?.not() ?: false) && exit
        }

        /**
         * Unreserve results are ignored, both failure and success.
         */
        @JvmStatic
        fun onUnreserveError(error: VolleyError) {}

        /**
         * Handler method for successful deletion of a reservation made previously for payment.
         */
        @JvmStatic
        fun onUnreserveResponse(response: ApiResponse<*>) = Unit

        /**
         * The tax and passport check's answer, with the sent numbers and the result flag in Refs.
         */
        @JvmStatic
        fun onTaxCheckResponse(
            flagRef: Ref.BooleanRef,
            viewModel: CheckoutActivityViewModel,
            tinRef: Ref.ObjectRef<Any>,
            application: Application,
            passportRef: Ref.ObjectRef<Any>,
            response: ApiResponse<*>?
        ) {
            // A missing data field ends handling with no toast, dialog or flag change.
            val data = response?.data as Boolean? ?: return
            if (data) {
                flagRef.element = true
                viewModel.setCheckoutView()
                return
            }
            // From here the steps match the API call's response listener, but they read the sent
            // numbers from the Refs.
            val tin = tinRef.element as String?
            val passport = passportRef.element as String?
            val countryCode = viewModel._user.value?.countryCode
            if (!tin.isNullOrBlank()) {
                Toast.makeText(application, application.getString(R.string.form_error_invalid_tin), Toast.LENGTH_LONG).show()
            } else if (!passport.isNullOrBlank()) {
                Toast.makeText(application, application.getString(R.string.form_error_invalid_passport), Toast.LENGTH_LONG).show()
                if (countryCode != "") viewModel._showPassportDialog.value = true
            }
            // Opens the TIN dialog for that country code whichever number was rejected, then
            // records false in the shared flag.
            if (countryCode == "") viewModel._showTinDialog.value = true
            flagRef.element = false
        }

        @JvmStatic
        fun onTaxCheckError(
            application: Application,
            viewModel: CheckoutActivityViewModel,
            flagRef: Ref.BooleanRef,
            error: VolleyError
        ) {
            // Any network or server failure shows a generic toast and reopens the number dialog
            // that fits the user's country code.
            Toast.makeText(application, application.getString(R.string.app_api_error_dialog_title), Toast.LENGTH_LONG).show()
            if (viewModel._user.value?.countryCode == "") {
                viewModel._showTinDialog.value = true
            } else {
                viewModel._showPassportDialog.value = true
            }
            flagRef.element = false
        }
    }

    private inner class ReservationTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {
        override fun onTick(timeLeft: Long) {
            // Rounds up so partial seconds still count: 59400 ms left becomes 60.
            _timeLeft.value = ceil(timeLeft / 1000.0).toLong()
        }

        override fun onFinish() {
            _timeLeft.value = 0L
            // Expiry sets the time to zero and raises the exit event, which exitCheckout passes on
            // only while not paused.
            _exitCheckout.value = true
            k_2.b1(getApplication<ApplicationClass>(), "app_event_booking_timer_expire", Bundle())
        }
    }

    /**
     * [LiveData] with the formatted time left for the user to complete the payment.
     */
    val timerText: PeekableLiveData<String> = MergeableLiveData<String>().apply {
        // Either source changing recomputes the whole text from both current values.
        addSource(_timeLeft) { updateTimerText(this@CheckoutActivityViewModel, this, resources) }
        addSource(_timerIsPaused) { updateTimerText(this@CheckoutActivityViewModel, this, resources) }
    }

    val showTinDialog: PeekableLiveData<Boolean> = _showTinDialog

    val showPassportDialog: PeekableLiveData<Boolean> = _showPassportDialog

    val openCheckout: PeekableLiveData<Boolean> = _openCheckout

    /** [LiveData] that is true when the checkout should be exited and the timer is not paused. */
    val exitCheckout: PeekableLiveData<Boolean> = MergeableLiveData<Boolean>().apply {
        // The value is true only when an exit is pending and the pause flag is explicitly false.
        fun update() {
            val exit = _exitCheckout.peekValue() ?: false
            value = (_timerIsPaused.peekValue()?.not() ?: false) && exit
        }
        addSource(_exitCheckout) { update() }
        addSource(_timerIsPaused) { update() }
    }
}
