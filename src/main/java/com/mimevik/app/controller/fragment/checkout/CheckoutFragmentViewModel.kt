/*
 * Drives a checkout screen for one Purchasable: it fetches an order summary, can re-price it with
 * a promo code, and then starts the booking. A booking either completes at once or returns payment
 * methods, which are turned into an Adyen drop-in configuration. Two nullable summary holders
 * merge into one summary, and chains of LiveData mappings derive amounts, currency texts,
 * visibilities and button states from it for the fragment to observe. Billing-address work is
 * forwarded to a BillingAddressViewModel2 delegate, whose loader value is added to this class's
 * own in showLoader. setPurchasable must run first, because loadBookingSummary, verifyPromoCode
 * and initBooking return early without it.
 */
package com.mimevik.app.controller.fragment.checkout

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.components.model.PaymentMethodsApiResponse
import com.adyen.checkout.components.model.payments.Amount
import com.adyen.checkout.components.util.CheckoutCurrency
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.core.exception.CheckoutException
import com.adyen.checkout.dropin.DropInConfiguration
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.controller.service.AdyenDropInService
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.CheckoutInitResponse
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.mimevik.app.util.AppEnv
import com.mimevik.app.util.CurrencyInfo
import com.mimevik.app.util.FormValidator
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.Validation
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue as WebRequestQueue
import org.json.JSONObject
import androidx.lifecycle.Transformations as AppSupport
import java.util.Locale

/**
 * Every request this class sends goes onto the injected Volley queue. The Resources passed in
 * supply all strings and colours, are handed to the base class, and are read once during
 * construction for the validator message and the toolbar title.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class CheckoutFragmentViewModel(
    application: Application,
    private val requestQueue: WebRequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {
    /**
     * Shares this view model's request queue. Its address list, error events, loader count and
     * selected address are re-exposed through the getters further down.
     */
    private val delegate = BillingAddressViewModel2(application, requestQueue)

    /**
     * One-off signals for request failures and booking outcomes. Each request's error callback
     * writes its own holder, so the fragment can tell which call failed.
     */
    private val _loadBookingSummaryError = SingleLiveEvent<VolleyError>()
    private val _verifyPromoCodeError = SingleLiveEvent<VolleyError>()
    private val _initBookingError = SingleLiveEvent<VolleyError>()
    private val _bookingDone = SingleLiveEvent<Boolean>()
    private val _showTinDialog = SingleLiveEvent<Boolean>()

    /**
     * Written only by prepareDropInData, with the configuration and payment methods packed
     * together.
     */
    private val _dropInData = PostableLiveData<DropInData>()
    /**
     * Starts at 0, and both button-enabled checks require exactly 0. Each request calls o_2.c with
     * 1 before it is queued and with -1 first thing in each callback, and the buttons follow this
     * value.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    /**
     * Holds the item being bought. While it is null, the request methods return without sending,
     * and computeCurrencyAmount turns every price into an empty text.
     */
    private val _purchasable = PostableLiveData<Purchasable>()

    /**
     * Null means no promo code is applied. verifyPromoCode and onPurchaseResponse set it only
     * after the server returns a summary for the code, and clearPromoCode sets it back to null.
     */
    private val _currentPromoCode = MutableLiveData<String?>().apply { value = null }

    /**
     * Written by loadBookingSummary. A null response from the server leaves the merged summary
     * unchanged.
     */
    private val _summaryWithoutPromoCode = MutableLiveData<CheckoutSummaryResponse?>().apply { value = null }
    /**
     * Filled when a promo code verifies and set to null by clearPromoCode, which makes the merged
     * summary fall back to the base one.
     */
    private val _summaryWithPromoCode = MutableLiveData<CheckoutSummaryResponse?>().apply { value = null }

    /**
     * Has one rule that rejects empty input. promoCodeFieldChangeListener feeds the input;
     * submitEnabled gates the add button, errorMessages feed the field message, and
     * verifyPromoCode reads inputValue.
     */
    private val _promoCodeValidator = FormValidator(
        listOf(
            FormValidator.Validator(
                Validation.notEmpty,
                r.getString(R.string.app_checkout_promo_code_field_error_empty)
            )
        )
    )

    // The summary with a promo code wins over the one without; null values are not propagated
    private val _summary = MergeableLiveData<CheckoutSummaryResponse>().apply {
        // Example: a base summary with a total of 50 is loaded, then a code yields a summary with
        // a total of 40, so the merged value becomes the 40 one. Clearing the code nulls that
        // holder, and this block then restores the 50 one.
        addSource(_summaryWithoutPromoCode) {
            (_summaryWithPromoCode.value ?: _summaryWithoutPromoCode.value)?.let { summary -> value = summary }
        }
        addSource(_summaryWithPromoCode) {
            (_summaryWithPromoCode.value ?: _summaryWithoutPromoCode.value)?.let { summary -> value = summary }
        }
    }

    /**
     * Set to true just before a summary or applied code changes the layout: on the base summary's
     * arrival, on verifying a code and on clearing one.
     */
    private val _animateLayout = SingleLiveEvent<Boolean>()

    /**
     * Non-positive discounts map to null, so a zero discount counts as absent in
     * computeShowDiscounts and yields an empty, hidden text.
     */
    private val _discountAmount = AppSupport.map(_summary) { summary ->
        mapSummaryToDiscount(summary)
    }
    private val _promoCodeName = AppSupport.map(_summary) { summary ->
        mapSummary(summary)
    }
    /**
     * Same rule as the discount: 0.0 or below becomes null.
     */
    private val _scpwdDiscountAmount = AppSupport.map(_summary) { summary ->
        summary.scpwdDiscountAmount?.takeIf { it > 0.0 }
    }
    private val _taxAmount = AppSupport.map(_summary) { summary ->
        mapSummaryToTax(summary)
    }
    private val _taxExemption = AppSupport.map(_summary) { summary ->
        summary.taxExemption?.takeIf { it > 0.0 }
    }
    /**
     * Unlike tax and discounts, the total and the base price are not filtered, so a total of 0.0
     * is still formatted and shown.
     */
    private val _totalPrice = AppSupport.map(_summary) { summary ->
        mapSummaryTotal(summary)
    }
    private val _basePrice = AppSupport.map(_summary) { summary ->
        mapSummaryToSubtotal(summary)
    }

    /**
     * Sums the delegate's count and this class's count, with a missing value counting as 0.
     * Example: one address request plus one summary request gives 2. Either source changing
     * recomputes the sum.
     */
    val showLoader: PeekableLiveData<Int> = MergeableLiveData<Int>().apply {
        addSource(manageBillingAddressesLoader) {
            value = (manageBillingAddressesLoader.peekValue() ?: 0) + (_showLoader.peekValue() ?: 0)
        }
        addSource(_showLoader) {
            value = (manageBillingAddressesLoader.peekValue() ?: 0) + (_showLoader.peekValue() ?: 0)
        }
    }

    val animateLayout: PeekableLiveData<Boolean> = _animateLayout
    val loadBookingSummaryError: PeekableLiveData<VolleyError> = _loadBookingSummaryError
    val initBookingError: PeekableLiveData<VolleyError> = _initBookingError
    val verifyPromoCodeError: PeekableLiveData<VolleyError> = _verifyPromoCodeError
    val showTinDialog: PeekableLiveData<Boolean> = _showTinDialog
    val dropInData: PeekableLiveData<DropInData> = _dropInData
    val bookingDone: PeekableLiveData<Boolean> = _bookingDone
    /**
     * Exposed writable, so a value written here feeds the same button, field and message
     * computations as a code applied by verifyPromoCode.
     */
    val currentPromoCode: MutableLiveData<String?> = _currentPromoCode
    val taxAmount: LiveData<Double?> = _taxAmount
    val totalPrice: LiveData<Double?> = _totalPrice
    val toolbarTitleText: String = r.getString(R.string.app_checkout_toolbar_title_text)

    /**
     * The three purchasable mappings use the companion helpers, so a missing name or date becomes
     * an empty text rather than null.
     */
    val classDateText = AppSupport.map(_purchasable) { value ->
        toClassDateText(application, value)
    }

    val classNameText = AppSupport.map(_purchasable) { value ->
        toClassNameText(value)
    }

    val classClub = AppSupport.map(_purchasable) { value ->
        value.club(application)
    }

    /**
     * With no address selected, this shows the prompt string instead of an address.
     */
    val billingAddressText = AppSupport.map(selectedBillingAddress) { value ->
        formatBillingAddress(r, value)
    }

    /**
     * Uses the tertiary text colour once an address is selected and the error colour while none
     * is.
     */
    val billingAddressTextColor = AppSupport.map(selectedBillingAddress) { value ->
        value?.run { r.getColor(R.color.textTertiary) }
            ?: r.getColor(R.color.errorColor)
    }

    /**
     * _summary only ever receives non-null summaries, so this path yields VISIBLE once the first
     * summary arrives and never emits GONE.
     */
    val summaryViewVisibility = AppSupport.map(_summary) { summary ->
        mapCheckoutSummary(summary)
    }
    /**
     * True when any of the three deductions is above zero. Example: tax exemption 0.0 maps to
     * null, scpwd is null and the discount is 5.0, so the result is true. Each source is
     * re-checked whenever any of them changes.
     */
    val showDiscount: LiveData<Boolean> = MergeableLiveData<Boolean>().apply {
        addSource(_taxExemption) { value = computeShowDiscounts() }
        addSource(_scpwdDiscountAmount) { value = computeShowDiscounts() }
        addSource(_discountAmount) { value = computeShowDiscounts() }
    }

    /**
     * Re-formatted when either the base price or the purchasable changes, because the
     * purchasable's country code picks the price format. The text stays empty until both exist.
     */
    val textPriceText: LiveData<String> = MergeableLiveData<String>().apply {
        addSource(_basePrice) { value = computeCurrencyAmount(_purchasable.peekValue(), _basePrice.value) }
        addSource(_purchasable) { value = computeCurrencyAmount(_purchasable.peekValue(), _basePrice.value) }
    }
    val textSubtotalText = AppSupport.map(textPriceText) { value ->
        toSubtotalText(value)
    }
    /**
     * The same formatting applied to the merged summary's total. initBookingButtonText embeds this
     * text in the book button's label.
     */
    val totalDiscountedPriceText: LiveData<String> = MergeableLiveData<String>().apply {
        addSource(totalPrice) { value = computeCurrencyAmount(_purchasable.peekValue(), _totalPrice.value) }
        addSource(_purchasable) { value = computeCurrencyAmount(_purchasable.peekValue(), _totalPrice.value) }
    }
    /**
     * Visible only while a deduction exists and the total text is not blank. Example: a discount
     * of 5 and a total of "45" give VISIBLE, while no deductions give GONE even though a total
     * exists.
     */
    val totalDiscountedPriceTextVisibility: LiveData<Int> = MergeableLiveData<Int>().apply {
        addSource(totalDiscountedPriceText) { value = computeTotalDiscountedPriceTextVisibility() }
        addSource(showDiscount) { value = computeTotalDiscountedPriceTextVisibility() }
    }
    /**
     * Tax above zero is formatted. Otherwise the empty text makes taxLayoutVisibility GONE.
     */
    val taxAmountText: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(taxAmount) { value = computeCurrencyAmount(_purchasable.peekValue(), _taxAmount.value) }
        addSource(_purchasable) { value = computeCurrencyAmount(_purchasable.peekValue(), _taxAmount.value) }
    }
    val taxLayoutVisibility = AppSupport.map(taxAmountText) { value ->
        mapTextToVisibility(value)
    }
    /**
     * The amount is negated before formatting, so 10.0 is passed as -10.0 and rendered as a
     * deduction. A null amount stays null and gives an empty text.
     */
    val scpwdDiscountText: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(_scpwdDiscountAmount) { value = computeCurrencyAmount(_purchasable.peekValue(), _scpwdDiscountAmount.value?.let { it * -1 }) }
        addSource(_purchasable) { value = computeCurrencyAmount(_purchasable.peekValue(), _scpwdDiscountAmount.value?.let { it * -1 }) }
    }
    val scpwdDiscountLayoutVisibility = AppSupport.map(scpwdDiscountText) { value ->
        mapTextToVisibility(value)
    }
    /**
     * Negated like the scpwd amount. A null or non-positive exemption yields an empty text and a
     * hidden row.
     */
    val taxExemptionText: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(_taxExemption) { value = computeCurrencyAmount(_purchasable.peekValue(), _taxExemption.value?.let { it * -1 }) }
        addSource(_purchasable) { value = computeCurrencyAmount(_purchasable.peekValue(), _taxExemption.value?.let { it * -1 }) }
    }
    val taxExemptionLayoutVisibility = AppSupport.map(taxExemptionText) { value ->
        mapTextToVisibility(value)
    }

    /**
     * Built from the summary's promoCodeName. A summary without a name gives an empty title.
     */
    val currentPromoCodeTextTitle = AppSupport.map(_promoCodeName) { value ->
        mapTextToTitle(r, value)
    }
    /**
     * The negated discount. This row is shown by discountLayoutVisibility only while no code is
     * applied.
     */
    val discountText: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(_discountAmount) { value = computeCurrencyAmount(_purchasable.peekValue(), _discountAmount.value?.let { it * -1 }) }
        addSource(_purchasable) { value = computeCurrencyAmount(_purchasable.peekValue(), _discountAmount.value?.let { it * -1 }) }
    }
    val currentPromoCodeLayoutVisibility = AppSupport.map(currentPromoCode) { value ->
        toCurrentPromoCodeLayoutVisibility(value)
    }
    /**
     * Shows a discount the base summary carries on its own. Once a code is applied this turns
     * GONE, and currentPromoCodeLayoutVisibility shows the applied code's row instead.
     */
    val discountLayoutVisibility: LiveData<Int> = MediatorLiveData<Int>().apply {
        addSource(discountText) { value = computeDiscountLayoutVisibility() }
        addSource(currentPromoCode) { value = computeDiscountLayoutVisibility() }
    }
    /**
     * Recomputed when this class's loader value, the selected address or the summary changes. The
     * delegate's address-request count is not part of this check.
     */
    val initBookingButtonEnabled: MergeableLiveData<Boolean> = MergeableLiveData<Boolean>().apply {
        addSource(_showLoader) { value = getInitBookingButtonEnabledValue() }
        addSource(selectedBillingAddress) { value = getInitBookingButtonEnabledValue() }
        addSource(_summary) { value = getInitBookingButtonEnabledValue() }
    }
    val initBookingButtonText = AppSupport.map(totalDiscountedPriceText) { value ->
        mapText(r, value)
    }
    /**
     * Enabled only when idle, when the validator has not disabled submission, when no code is
     * applied yet and when a summary exists to re-price.
     */
    val addPromoCodeButtonEnabled = MergeableLiveData<Boolean>().apply {
        addSource(_showLoader) { value = getAddPromoCodeButtonEnabledValue() }
        addSource(_promoCodeValidator.submitEnabled) { value = getAddPromoCodeButtonEnabledValue() }
        addSource(_currentPromoCode) { value = getAddPromoCodeButtonEnabledValue() }
        addSource(_summary) { value = getAddPromoCodeButtonEnabledValue() }
    }

    val addPromoCodeButtonVisibility = AppSupport.map(_currentPromoCode) { value ->
        toAddPromoCodeButtonVisibility(value)
    }
    /**
     * Derived from the add button's visibility rather than from the code, so the two buttons never
     * show together.
     */
    val removePromoCodeButtonVisibility = AppSupport.map(addPromoCodeButtonVisibility) { value ->
        toRemovePromoCodeButtonVisibility(value)
    }
    val promoCodeFieldEnabled = AppSupport.map(_currentPromoCode) { value ->
        toPromoCodeFieldEnabled(value)
    }
    /**
     * While a code is applied, the applied text replaces any validator error. Otherwise the
     * validator's current error, possibly null, is shown.
     */
    val promoCodeFieldMessageText = MergeableLiveData<String?>().apply {
        addSource(_promoCodeValidator.errorMessages) { value = computePromoCodeFieldMessageText(r) }
        addSource(_currentPromoCode) { value = computePromoCodeFieldMessageText(r) }
    }
    /**
     * Keyed only on the applied code, so validator errors appear in the error colour and the
     * applied text in the primary colour.
     */
    val promoCodeFieldMessageColor = AppSupport.map(_currentPromoCode) { value ->
        mapTextToMessage(r, value)
    }
    /**
     * Hidden only for a null message. An empty string would still make it VISIBLE.
     */
    val promoCodeFieldMessageVisibility = AppSupport.map(promoCodeFieldMessageText) { value ->
        toPromoCodeFieldMessageVisibility(value)
    }

    /**
     * A null Editable is passed as an empty string, which the not-empty rule rejects.
     */
    val promoCodeFieldChangeListener: (Editable?) -> Unit = { editable: Editable? ->
        _promoCodeValidator.setInput(editable?.toString() ?: "")
    }
    /**
     * Passes each focus change to the validator. The submit flag it computes then re-drives
     * addPromoCodeButtonEnabled.
     */
    val promoCodeFieldFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        _promoCodeValidator.updateSubmitEnabled(hasFocus)
    }

    /**
     * These getters are evaluated on every access and return the delegate's own holders, so
     * observers attach to the delegate directly.
     */
    val billingAddresses: PeekableLiveData<List<BillingAddressModel>> get() = delegate.billingAddresses
    val createBillingAddressError: PeekableLiveData<VolleyError> get() = delegate.saveError
    val deleteBillingAddressError: PeekableLiveData<VolleyError> get() = delegate.deleteError
    val loadBillingAddressesError: PeekableLiveData<VolleyError> get() = delegate.loadError
    val updateBillingAddressError: PeekableLiveData<VolleyError> get() = delegate.updateError
    val manageBillingAddressesLoader: PeekableLiveData<Int> get() = delegate.count
    val selectedBillingAddress: PeekableLiveData<BillingAddressModel> get() = delegate.selectedBillingAddressLive

    fun createBillingAddress(billingAddress: BillingAddressModel, callbacks: RequestCallbacks<BillingAddressModel>) = delegate.saveBillingAddress(billingAddress, callbacks)

    fun deleteBillingAddress(id: Int, callbacks: RequestCallbacks<Unit>) = delegate.deleteBillingAddress(id, callbacks)

    fun loadBillingAddresses(callbacks: RequestCallbacks<List<BillingAddressModel>>) = delegate.loadBillingAddresses(callbacks)

    /**
     * Picks a selection from whatever address list the delegate holds at that moment.
     * loadBillingAddresses below posts this call so that the list is in place first.
     */
    fun preselectBillingAddress() = delegate.selectDefaultBillingAddress()

    fun updateBillingAddress(id: Int, billingAddress: BillingAddressModel, callbacks: RequestCallbacks<BillingAddressModel>) = delegate.updateBillingAddress(id, billingAddress, callbacks)

    fun loadBillingAddresses() {
        // Once the addresses load and the store's posted write of them has landed, one is preselected.
        loadBillingAddresses(RequestCallbacks<List<BillingAddressModel>>(onSuccess = { Handler(Looper.getMainLooper()).post { preselectBillingAddress() } }))
    }

    /**
     * Sent without a result: both callbacks do nothing and the loader value is untouched, so the
     * buttons are not affected.
     */
    fun cancelCheckoutSession() {
        val application = getApplication<ApplicationClass>()
        val request = WebServiceManager.getInstance().getApi().cancelCheckoutSession(
            application,
            { },
            { }
        )
        // Tagging with name() lets every request from this view model be cancelled together
        // through the queue's cancelAll(tag).
        request.tag = name()
        requestQueue.add(request)
    }

    /**
     * Local only, with no server call. When a code was applied, k_2.b1 is called with
     * "promo_code_removed" and the code under "value". Then the code and its summary are nulled,
     * which puts the base summary back into _summary.
     */
    fun clearPromoCode() {
        _currentPromoCode.value?.run {
            val application = getApplication<ApplicationClass>()
            kotlin.jvm.internal.k_2.b1(
                application,
                "promo_code_removed",
                Bundle().apply {
                    putString("value", this@run)
                }
            )
        }
        // Set before the code and summary change, so the animation flag precedes the layout's new
        // values.
        _animateLayout.value = true
        _currentPromoCode.value = null
        _summaryWithPromoCode.value = null
    }

    /**
     * Books with the current purchasable, the selected address's id and the applied code, or ""
     * when none is applied. It returns silently if any of these is missing or the book button is
     * disabled.
     */
    fun initBooking() {
        val application = getApplication<ApplicationClass>()
        val purchasable: Purchasable = _purchasable.peekValue() ?: return
        val billingAddress: BillingAddressModel = selectedBillingAddress.peekValue() ?: return
        val billingAddressId = billingAddress.id ?: return
        val promoCode: String = _currentPromoCode.value ?: ""
        // Re-checks the button state, so calling this while a request is pending or before a
        // summary has loaded sends nothing.
        if (!initBookingButtonEnabled.value!!) return
        // Each callback below reverses this with -1 before doing anything else, so the buttons
        // re-enable even on failure.
        androidx.emoji2.text.o_2.c(_showLoader.value, 1, _showLoader)
        val request = WebServiceManager.getInstance().getApi().initCheckout(
            application,
            purchasable,
            billingAddressId,
            promoCode,
            { (_, initResponse) ->
                androidx.emoji2.text.o_2.c(_showLoader.value, -1, _showLoader)
                // success means the booking is done with no payment step. Otherwise the returned
                // payment methods are re-serialised through toString and parsed by Adyen's
                // serializer for the drop-in. With no response or no methods, nothing is emitted.
                if (initResponse?.success == true) {
                    _bookingDone.value = true
                } else {
                    initResponse?.paymentMethods?.let { methods ->
                        prepareDropInData(PaymentMethodsApiResponse.SERIALIZER.deserialize(JSONObject(methods.toString())))
                    }
                }
            },
            { error ->
                androidx.emoji2.text.o_2.c(_showLoader.value, -1, _showLoader)
                // Reports the failure through initBookingError. Because the loader value was
                // restored first, the book button can be pressed again.
                _initBookingError.value = error
            }
        )
        request.tag = name()
        requestQueue.add(request)
    }

    /**
     * Fetches the price breakdown without a promo code. Calling it again replaces the base
     * summary, but the merged value keeps preferring an applied code's summary.
     */
    fun loadBookingSummary() {
        val application = getApplication<ApplicationClass>()

        val purchasable: Purchasable? = _purchasable.peekValue()
        if (purchasable == null) return
        androidx.emoji2.text.o_2.c(_showLoader.value, 1, _showLoader)

        val request = WebServiceManager.getInstance().getApi().getCheckoutSummary(
            application,
            purchasable,
            { (_, summary) ->
                androidx.emoji2.text.o_2.c(_showLoader.value, -1, _showLoader)
                // Flags the animation before the summary it precedes is written.
                _animateLayout.value = true
                _summaryWithoutPromoCode.value = summary
            },
            { error ->
                androidx.emoji2.text.o_2.c(_showLoader.value, -1, _showLoader)
                _loadBookingSummaryError.value = error
            }
        )
        request.tag = name()
        requestQueue.add(request)
    }

    /**
     * Nothing is reloaded here. The caller is expected to call loadBookingSummary afterwards.
     */
    fun setPurchasable(purchasable: Purchasable) {
        _purchasable.value = purchasable
    }

    /**
     * Sends the validator's current input to the server together with the purchasable. A blank
     * input, a missing purchasable or a disabled add button ends the call before any request is
     * made.
     */
    fun verifyPromoCode() {
        val application = getApplication<ApplicationClass>()
        val purchasable: Purchasable? = _purchasable.peekValue()
        if (purchasable == null) return
        // Blank input such as "   " returns here, and no error message is raised by this method.
        val promoCode: String = _promoCodeValidator.inputValue.peekValue()?.takeIf { !it.isBlank() } ?: return
        if (!addPromoCodeButtonEnabled.value!!) return
        androidx.emoji2.text.o_2.c(_showLoader.value, 1, _showLoader)
        val request = WebServiceManager.getInstance().getApi().verifyPromoCode(
            application,
            promoCode,
            purchasable,
            { (_, summary) ->
                androidx.emoji2.text.o_2.c(_showLoader.value, -1, _showLoader)
                // A null summary on success changes nothing and raises no error event. The code
                // stays unapplied.
                if (summary != null) {
                    // The code is written before the summary, so the code-driven visibilities and
                    // the message update first, and the amounts follow once the new summary
                    // arrives.
                    _currentPromoCode.value = promoCode
                    _animateLayout.value = true
                    _summaryWithPromoCode.value = summary
                    // k_2.b1 is called with "promo_code_applied" and the verified code under
                    // "value", mirroring the removal call in clearPromoCode.
                    kotlin.jvm.internal.k_2.b1(
                        application,
                        "promo_code_applied",
                        Bundle().apply {
                            putString("value", promoCode)
                        }
                    )
                }
            },
            { error ->
                androidx.emoji2.text.o_2.c(_showLoader.value, -1, _showLoader)
                _verifyPromoCodeError.value = error
            }
        )
        request.tag = name()
        requestQueue.add(request)
    }

    /**
     * Returns "" when either input is missing, and mapTextToVisibility turns that into GONE.
     * Example: a discount of 0 maps to null, then to "", then to a hidden row.
     */
    private fun computeCurrencyAmount(purchasable: Purchasable?, amount: Double?): String {
        return if (purchasable == null || amount == null) {
            ""
        } else {
            val application = getApplication<ApplicationClass>()
            UiUtils.formatPrice(application, amount, purchasable.countryCode())
        }
    }

    /**
     * The mapped sources already drop non-positive amounts, so these checks mostly tell a present
     * value from a null one.
     */
    private fun computeShowDiscounts(): Boolean {
        val taxExemption = _taxExemption.value
        val scpwdDiscountAmount = _scpwdDiscountAmount.value
        val discountAmount = _discountAmount.value
        return (taxExemption != null && taxExemption > 0.0)
                || (scpwdDiscountAmount != null && scpwdDiscountAmount > 0.0)
                || (discountAmount != null && discountAmount > 0.0)
    }

    private fun computeTotalDiscountedPriceTextVisibility(): Int {
        val totalDiscountedPriceText = totalDiscountedPriceText.value
        val showDiscount = showDiscount.value
        // Both conditions are required: a discount without a total text, or a total without any
        // discount, gives GONE.
        return if (showDiscount == true && !totalDiscountedPriceText.isNullOrBlank()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Example: loader 0, an address selected and a summary loaded give true. A loader value of 1
     * during any request gives false.
     */
    private fun getInitBookingButtonEnabledValue(): Boolean {
        return _showLoader.peekValue() == 0
                && selectedBillingAddress.peekValue() != null
                && _summary.peekValue() != null
    }

    private fun getAddPromoCodeButtonEnabledValue(): Boolean {
        return _showLoader.peekValue() == 0
                && _promoCodeValidator.submitEnabled.peekValue() != false
                && _currentPromoCode.value == null
                && _summary.peekValue() != null
    }

    private fun computeDiscountLayoutVisibility(): Int {
        // Uses isNullOrEmpty here, while mapTextToVisibility uses isNullOrBlank. Both treat the ""
        // from computeCurrencyAmount as absent.
        return if (_currentPromoCode.value == null && !discountText.value.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun computePromoCodeFieldMessageText(resources: Resources): String? {
        var messageText: String? = _promoCodeValidator.errorMessages.peekValue()
        if (_currentPromoCode.value != null) {
            messageText = resources.getString(R.string.app_checkout_promo_code_field_applied_text)
        }
        return messageText
    }

    /**
     * Builds the drop-in configuration from the merged total, the purchasable's currency and the
     * environment settings. It returns silently without a total or a purchasable, so no drop-in
     * data is emitted.
     */
    @Suppress("Annotator")
    private fun prepareDropInData(body: PaymentMethodsApiResponse) {
        val application = getApplication<ApplicationClass>()

        val totalPrice = _totalPrice.value ?: return
        val purchasable = _purchasable.peekValue() ?: return

        fun getAdyenEnv(): Environment {
            // Non-live builds use Adyen's test environment and live builds use the Europe
            // endpoint.
            return if (!AppEnv.isLive) Environment.TEST else Environment.EUROPE
        }

        fun getUserShopperLocale(): Locale {
            return try {
                // Falls back to English if reading the first configured locale throws.
                application.resources.configuration.locales[0]
            } catch (e: Exception) {
                Locale.ENGLISH
            }
        }

        // Without a currency code for the purchasable's country, this returns null, and the
        // builder gets no amount.
        fun generateAmountToPayUsingCurrentCountryCode(): Amount? {
            val currencyCode: String? = UiUtils.getCurrencyCode(application, purchasable.countryCode()).let {
                if (it.isBlank()) {
                    null
                } else {
                    it
                }
            }

            return currencyCode?.let {
                val amount = Amount()
                // Converts the total into the currency's minor units. Example: a total of 12.5
                // with a factor of 100 gives 1250. A code missing from the table uses a factor of
                // 1, and toInt truncates 12.5 to 12.
                amount.value = (totalPrice * (CurrencyInfo.minorUnitFactor[it] ?: 1)).toInt()
                amount.currency = it
                return@let amount
            }
        }

        val publicKey = AppEnv.clientKey
        val env = getAdyenEnv()
        val amount = generateAmountToPayUsingCurrentCountryCode()
        val locale = getUserShopperLocale()

        // Card configuration
        val cardConfigurationBuilder = CardConfiguration.Builder(
            locale,
            env,
            publicKey
        )
        // Shows Adyen's option to store the card in the card form.
        cardConfigurationBuilder.setShowStorePaymentField(true)
        val cardConfiguration = cardConfigurationBuilder.build() as CardConfiguration
        val builder = DropInConfiguration.Builder(
            application,
            AdyenDropInService::class.java,
            publicKey
        )
        if (amount != null) {
            // Throws when Adyen does not support the currency or the converted amount is negative.
            // The exception escapes from this method into whichever response callback called it.
            if (!CheckoutCurrency.isSupported(amount.currency) || amount.value < 0) {
                throw CheckoutException("Currency is not valid.")
            }
            builder.setAmount(amount)
        }
        builder.setEnvironment(env)
        // The card configuration is registered under "scheme", the payment method type Adyen uses
        // for cards.
        builder.availablePaymentConfigs.put("scheme", cardConfiguration)

        _dropInData.setValue(DropInData(builder.build(), body))
    }

    companion object {
        /** The checkout session cancellation's answer; nothing follows from it. */
        @JvmStatic
        fun onRequestResponse(response: ApiResponse<*>?) = Unit

        /**
         * Ignores the error, like onRequestResponse does for its answer.
         */
        @JvmStatic
        fun onRequestError(error: VolleyError?) = Unit

        /** The order summary request's failure. */
        @JvmStatic
        fun onSummaryError(viewModel: CheckoutFragmentViewModel, error: VolleyError) {
            // Same steps as the summary request's error callback: restore the loader value, then
            // report the error.
            androidx.emoji2.text.o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            viewModel._loadBookingSummaryError.value = error
        }

        /** The checkout init request's failure. */
        @JvmStatic
        fun onPurchaseError(viewModel: CheckoutFragmentViewModel, error: VolleyError) {
            androidx.emoji2.text.o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            viewModel._initBookingError.value = error
        }

        /** The checkout init answer: done, or payment methods for the drop-in. */
        @JvmStatic
        fun onCheckoutResponse(viewModel: CheckoutFragmentViewModel, response: ApiResponse<*>?) {
            androidx.emoji2.text.o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            // A non-null data of another type throws ClassCastException at this cast. A null
            // response or null data goes to the else branch and emits nothing.
            val initResponse = response?.data as CheckoutInitResponse?
            if (initResponse?.success == true) {
                viewModel._bookingDone.value = true
            } else {
                initResponse?.paymentMethods?.let { methods ->
                    viewModel.prepareDropInData(PaymentMethodsApiResponse.SERIALIZER.deserialize(JSONObject(methods.toString())))
                }
            }
        }

        /** The promo code check's answer: a summary for [promoCode] applies it. */
        @JvmStatic
        fun onPurchaseResponse(viewModel: CheckoutFragmentViewModel, promoCode: String, application: ApplicationClass, response: ApiResponse<*>?) {
            // Mirrors verifyPromoCode's success path. A missing summary returns after the loader
            // is restored, and no code is applied.
            androidx.emoji2.text.o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            val summary = response?.data as CheckoutSummaryResponse? ?: return
            viewModel._currentPromoCode.value = promoCode
            viewModel._animateLayout.value = true
            viewModel._summaryWithPromoCode.value = summary
            kotlin.jvm.internal.k_2.b1(application, "promo_code_applied", Bundle().apply { putString("value", promoCode) })
        }

        /** The promo code field message's update, from the validator's error or the applied code. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onTextChanged(viewModel: CheckoutFragmentViewModel, message: MergeableLiveData<*>, resources: Resources, text: String?) {
            (message as MergeableLiveData<String?>).value = viewModel.computePromoCodeFieldMessageText(resources)
        }

        /** The add promo code button's update when a summary arrives. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onSummaryChanged(viewModel: CheckoutFragmentViewModel, enabled: MergeableLiveData<*>, summary: CheckoutSummaryResponse?) {
            (enabled as MergeableLiveData<Boolean>).value = viewModel.getAddPromoCodeButtonEnabledValue()
        }

        /** The add promo code button's update when the applied code changes. */
        @JvmStatic
        fun onCodeChanged(viewModel: CheckoutFragmentViewModel, enabled: MergeableLiveData<*>, code: String?) =
            onSummaryChanged(viewModel, enabled, null)

        /** The book button's update when the selected billing address changes. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onBillingAddressChanged(viewModel: CheckoutFragmentViewModel, enabled: MergeableLiveData<*>, address: BillingAddressModel?) {
            (enabled as MergeableLiveData<Boolean>).value = viewModel.getInitBookingButtonEnabledValue()
        }

        /** The discounted total's visibility when the show-discount flag changes. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onCheckedChanged(viewModel: CheckoutFragmentViewModel, visibility: MergeableLiveData<*>, showDiscount: Boolean?) {
            (visibility as MergeableLiveData<Int>).value = viewModel.computeTotalDiscountedPriceTextVisibility()
        }

        /** The discount row's visibility when the discount text or the applied code changes. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onTextUpdated(visibility: MediatorLiveData<*>, viewModel: CheckoutFragmentViewModel, text: String?) {
            (visibility as MediatorLiveData<Int>).value = viewModel.computeDiscountLayoutVisibility()
        }

        /** A currency text's update when its amount changes. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onPriceChanged(text: MediatorLiveData<*>, viewModel: CheckoutFragmentViewModel, amount: Double?) {
            (text as MediatorLiveData<String>).value = viewModel.computeCurrencyAmount(viewModel._purchasable.peekValue(), amount)
        }

        @JvmStatic
        fun onAmountChanged(viewModel: CheckoutFragmentViewModel, text: MergeableLiveData<String>, amount: Double?) {
            // Formats an amount exactly as given, so callers must negate deductions themselves.
            text.value = viewModel.computeCurrencyAmount(viewModel._purchasable.peekValue(), amount)
        }

        /** The book button's update when this class's request count changes. */
        @JvmStatic
        fun onQuantityChanged(viewModel: CheckoutFragmentViewModel, enabled: MergeableLiveData<Boolean>, count: Int?) =
            onBillingAddressChanged(viewModel, enabled, null)

        /** The book button's update when a summary arrives. */
        @JvmStatic
        fun onSummaryUpdated(viewModel: CheckoutFragmentViewModel, enabled: MergeableLiveData<Boolean>, summary: CheckoutSummaryResponse?) =
            onBillingAddressChanged(viewModel, enabled, null)

        /** A currency text's update when the purchasable changes, with that text's own amount. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onPurchasableChanged(text: LiveData<*>, viewModel: CheckoutFragmentViewModel, purchasable: Purchasable?) {
            // LiveData does not override equals, so this picks the amount by which holder was
            // passed. Any holder not listed, including discountText, gets the negated discount.
            val amount = when (text) {
                viewModel.textPriceText -> viewModel._basePrice.value
                viewModel.totalDiscountedPriceText -> viewModel._totalPrice.value
                viewModel.taxAmountText -> viewModel._taxAmount.value
                viewModel.scpwdDiscountText -> viewModel._scpwdDiscountAmount.value?.let { it * -1 }
                viewModel.taxExemptionText -> viewModel._taxExemption.value?.let { it * -1 }
                else -> viewModel._discountAmount.value?.let { it * -1 }
            }
            val formatted = viewModel.computeCurrencyAmount(viewModel._purchasable.peekValue(), amount)
            // Writes through whichever of the two holder types was passed. Anything that is
            // neither throws at the cast.
            if (text is MediatorLiveData<*>) (text as MediatorLiveData<String>).value = formatted
            else (text as MergeableLiveData<String>).value = formatted
        }

        /** The add promo code button's update when the validator's submit flag changes. */
        @JvmStatic
        fun onSourceChanged(viewModel: CheckoutFragmentViewModel, enabled: MergeableLiveData<*>, submitEnabled: Boolean?) =
            onSummaryChanged(viewModel, enabled, null)

        /** The discounted total's visibility when the discounted total text changes. */
        @JvmStatic
        fun checkBookingStatus(viewModel: CheckoutFragmentViewModel, visibility: MergeableLiveData<*>, text: String?) =
            onCheckedChanged(viewModel, visibility, null)

        /** The loader's update: the address requests' count plus this class's own. */
        @JvmStatic
        fun onCountChanged(viewModel: CheckoutFragmentViewModel, loader: MergeableLiveData<Int>, count: Int?) {
            // The same sum that showLoader computes: a missing value counts as 0.
            loader.value = (viewModel.manageBillingAddressesLoader.peekValue() ?: 0) + (viewModel._showLoader.peekValue() ?: 0)
        }

        /** The billing address text's colour: an error colour while no address is selected. */
        @JvmStatic
        fun mapBillingAddress(resources: Resources, address: BillingAddressModel?): Int =
            address?.run { resources.getColor(R.color.textTertiary) } ?: resources.getColor(R.color.errorColor)

        /** The club of the purchasable being checked out. */
        @JvmStatic
        fun mapPurchasable(application: Application, purchasable: Purchasable) = purchasable.club(application)

        /** The purchasable's name, or an empty text. */
        @JvmStatic
        fun toClassNameText(purchasable: Purchasable): String = purchasable.name() ?: ""

        /** The purchasable's date line. */
        @JvmStatic
        fun toClassDateText(application: Application, purchasable: Purchasable): String =
            purchasable.getFormattedDate(application) ?: ""

        /** The selected billing address as one line, or the prompt to choose one. */
        @JvmStatic
        fun formatBillingAddress(resources: Resources, address: BillingAddressModel?): String =
            address?.getFormattedAddress() ?: resources.getString(R.string.app_checkout_billing_address_empty_text)

        /**
         * Null when the summary has no promo code, and mapTextToTitle then gives an empty title.
         */
        @JvmStatic
        fun mapSummary(summary: CheckoutSummaryResponse): String? = summary.promoCodeName

        /**
         * Maps a summary to VISIBLE and null to GONE.
         */
        @JvmStatic
        fun mapCheckoutSummary(summary: CheckoutSummaryResponse?): Int = if (summary != null) View.VISIBLE else View.GONE

        /** The book button's text with the discounted total. */
        @JvmStatic
        fun mapText(resources: Resources, totalText: String?): String =
            resources.getString(R.string.app_checkout_init_button_text, totalText ?: "")

        /** The promo code field message's colour: an error colour until a code is applied. */
        @JvmStatic
        fun mapTextToMessage(resources: Resources, promoCode: String?): Int =
            if (promoCode != null) {
                resources.getColor(R.color.textPrimary)
            } else {
                resources.getColor(R.color.errorColor)
            }

        /**
         * No positive-only filter here, unlike mapSummaryToTax and mapSummaryToDiscount. A zero
         * total is kept.
         */
        @JvmStatic
        fun mapSummaryTotal(summary: CheckoutSummaryResponse): Double? = summary.totalAmount

        /**
         * Kept unfiltered as well, so a base amount of 0.0 still formats as a price.
         */
        @JvmStatic
        fun mapSummaryToSubtotal(summary: CheckoutSummaryResponse): Double? = summary.baseAmount

        /** The tax, or null unless above zero. */
        @JvmStatic
        fun mapSummaryToTax(summary: CheckoutSummaryResponse): Double? = summary.taxAmount?.takeIf { it > 0.0 }

        /** The discount, or null unless above zero. */
        @JvmStatic
        fun mapSummaryToDiscount(summary: CheckoutSummaryResponse): Double? = summary.discountAmount?.takeIf { it > 0.0 }

        /** The applied promo code's title, or an empty text without one. */
        @JvmStatic
        fun mapTextToTitle(resources: Resources, promoCodeName: String?): String =
            if (promoCodeName == null) "" else "${resources.getString(R.string.app_checkout_totals_promo_code_title)}: $promoCodeName"

        /** A row shows only while its amount text is not blank. */
        @JvmStatic
        fun mapTextToVisibility(text: String?): Int = if (text.isNullOrBlank()) View.GONE else View.VISIBLE

        /** The subtotal repeats the price text. */
        @JvmStatic
        fun toSubtotalText(text: String?): String? = text

        /** The promo code field is editable until a code is applied. */
        @JvmStatic
        fun toPromoCodeFieldEnabled(promoCode: String?): Boolean = promoCode == null

        /** The add button shows until a code is applied. */
        @JvmStatic
        fun toAddPromoCodeButtonVisibility(promoCode: String?): Int = if (promoCode == null) View.VISIBLE else View.GONE

        /** The applied code's row shows once a code is applied. */
        @JvmStatic
        fun toCurrentPromoCodeLayoutVisibility(promoCode: String?): Int = if (promoCode == null) View.GONE else View.VISIBLE

        /** The remove button shows whenever the add button does not. */
        @JvmStatic
        fun toRemovePromoCodeButtonVisibility(addButtonVisibility: Int?): Int =
            if (addButtonVisibility == null || addButtonVisibility != View.VISIBLE) View.VISIBLE else View.GONE

        /** The field message shows while there is one. */
        @JvmStatic
        fun toPromoCodeFieldMessageVisibility(message: String?): Int = message?.let { View.VISIBLE } ?: View.GONE

        /** The add promo code button's update when this class's request count changes. */
        @JvmStatic
        fun onLoaderChangedForPromoCode(viewModel: CheckoutFragmentViewModel, enabled: MergeableLiveData<Boolean>, count: Int?) {
            // Same check as the addPromoCodeButtonEnabled sources, triggered from a loader change.
            enabled.value = viewModel.getAddPromoCodeButtonEnabledValue()
        }
    }

    /**
     * Lets the fragment receive the configuration and its payment methods together in one
     * emission.
     */
    data class DropInData(
        val dropInConfiguration: DropInConfiguration,
        val paymentMethods: PaymentMethodsApiResponse
    )
}
