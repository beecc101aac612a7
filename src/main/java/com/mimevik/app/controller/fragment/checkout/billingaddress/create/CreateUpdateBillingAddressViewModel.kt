/*
 * Backs a form for creating or editing one billing address. Text listeners feed six FormValidator
 * instances, and the selected country code decides whether postcode and state are required. A
 * merged LiveData recomputes whether saving is allowed whenever a validator's errors or the
 * country change. Setting an address through setEditingBillingAddress switches to update mode: the
 * subtitle changes, the delete button shows, and save sends an update instead of a create.
 * Requests go through a BillingAddressViewModel2 built from the given RequestQueue, whose loader
 * count and error streams are re-exposed here, and each successful create, update or delete sets
 * the finished event to true.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.app.Application
import android.content.res.Resources
import android.text.Editable
import android.view.View
import android.view.View.OnFocusChangeListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.FormValidator
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.Validation
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue

/**
 * The validator messages and the toolbar title are read from resources once, at construction; only
 * the subtitle is looked up again each time the editing mode changes.
 */
class CreateUpdateBillingAddressViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {
    //region [CONST]
    companion object {
        /**
         * Layout weight for the city field when it has the row to itself.
         */
        private const val TAKE_FULL_AVAILABLE_FIELD_WEIGHT = 1F
        /**
         * Weight for the city field when it shares the row with a visible postcode field;
         * toCityLayoutWeight picks it when the visibility equals View.VISIBLE, which is 0.
         */
        private const val TAKE_SHIFTED_FIELD_WEIGHT = 0.65F

        /**
         * Case-insensitive: "TH" and "th" both give true, while a null country gives false, which
         * makes the state field required.
         */
        @JvmStatic
        fun isStateOptionalCountry(country: String?): Boolean = listOf("th").contains(country?.lowercase())

        /**
         * Case-insensitive like the state check: "HK" gives true, while null or any other code
         * gives false, which makes the postcode required.
         */
        @JvmStatic
        fun isPostalCodeOptionalCountry(country: String?): Boolean = listOf("hk").contains(country?.lowercase())

        /** The city field's weight for a postcode field visibility, for callers outside the view model. */
        fun toCityLayoutWeight(visibility: Int?): Float = if (visibility == 0) TAKE_SHIFTED_FIELD_WEIGHT else TAKE_FULL_AVAILABLE_FIELD_WEIGHT

        /**
         * GONE rather than INVISIBLE, so an optional state field takes no space in the layout.
         */
        @JvmStatic
        fun toStateFieldVisibility(isStateOptional: Boolean): Int = if (isStateOptional) View.GONE else View.VISIBLE

        /**
         * The delete button appears only in update mode.
         */
        @JvmStatic
        fun toDeleteButtonVisibility(isEditing: Boolean): Int = if (isEditing) View.VISIBLE else View.GONE

        /** The subtitle for the create or update mode, for callers outside the view model. */
        fun toSubtitleText(resources: Resources, isEditing: Boolean): String =
            if (isEditing) resources.getString(R.string.app_billing_address_update_subtitle)
            else resources.getString(R.string.app_billing_address_create_subtitle)

        /** The save button's update when one of its sources changes; the value itself is not used. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onSaveButtonSourceChanged9(viewModel: CreateUpdateBillingAddressViewModel, saveButtonEnabled: MergeableLiveData<*>, value: Boolean?) =
            viewModel.updateSaveButtonEnabled(saveButtonEnabled as MergeableLiveData<Boolean>)

        /**
         * Same recompute as onSaveButtonSourceChanged9; the Boolean value is ignored.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onSaveButtonSourceChanged15(viewModel: CreateUpdateBillingAddressViewModel, saveButtonEnabled: MergeableLiveData<*>, value: Boolean?) =
            viewModel.updateSaveButtonEnabled(saveButtonEnabled as MergeableLiveData<Boolean>)

        /**
         * Same recompute for a String source; the value is ignored, and the unchecked cast assumes
         * the merged data holds Booleans.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onSaveButtonSourceChanged17(viewModel: CreateUpdateBillingAddressViewModel, saveButtonEnabled: MergeableLiveData<*>, value: String?) =
            viewModel.updateSaveButtonEnabled(saveButtonEnabled as MergeableLiveData<Boolean>)
    }
    //endregion

    //region [FIELD]
    //region [TOOL]
    // Handles the billing address requests and their shared state
    private val billingAddressViewModel = BillingAddressViewModel2(application, requestQueue)
    //endregion

    //region [PRIVATE]
    private val _editingBillingAddress = MutableLiveData<BillingAddressModel?>(null)

    /**
     * Null maps to false and any address maps to true, so the mode depends only on whether an
     * address was set, not on its id.
     */
    private val isEditing = _editingBillingAddress.map(::isEditingAddress)

    /**
     * Set to true by the success callback of each create, update and delete request.
     */
    private val _finished = SingleLiveEvent<Boolean>()

    /**
     * Each validator checks only that its input is not empty; state and postcode are validated
     * even when optional, and updateSaveButtonEnabled decides whether their errors count.
     */
    private val _firstnameValidator =
        FormValidator(listOf(FormValidator.Validator(Validation.notEmpty, resources.getString(R.string.app_billing_address_create_address_first_name_field_error_empty))))

    private val _lastnameValidator =
        FormValidator(listOf(FormValidator.Validator(Validation.notEmpty, resources.getString(R.string.app_billing_address_create_address_last_name_field_error_empty))))

    private val _addressValidator =
        FormValidator(listOf(FormValidator.Validator(Validation.notEmpty, resources.getString(R.string.app_billing_address_create_address_address_field_error_empty))))

    private val _cityValidator =
        FormValidator(listOf(FormValidator.Validator(Validation.notEmpty, resources.getString(R.string.app_billing_address_create_address_city_field_error_empty))))

    private val _postcodeValidator =
        FormValidator(listOf(FormValidator.Validator(Validation.notEmpty, resources.getString(R.string.app_billing_address_create_address_postcode_field_error_empty))))

    private val _stateValidator =
        FormValidator(listOf(FormValidator.Validator(Validation.notEmpty, resources.getString(R.string.app_billing_address_create_address_state_field_error_empty))))

    /**
     * The code drives the optional-field rules and the saved address; the display name below never
     * affects validation or the saved model.
     */
    private val _selectedCountryNameCode = PostableLiveData<String>()
    private val _selectedCountryName = PostableLiveData<String>()

    /**
     * Starts false, so a new address is not default unless setIsDefault is called.
     */
    private val _isDefault = PostableLiveData<Boolean>().apply { value = false }

    /**
     * Both flags stay without a value until a country code is set, and until then
     * updateSaveButtonEnabled treats postcode and state as required.
     */
    private val _isStateOptional = _selectedCountryNameCode.map(::isStateOptionalCountry)
    private val _isPostalCodeOptional = _selectedCountryNameCode.map(::isPostalCodeOptionalCountry)
    //endregion

    //region [PUBLIC]
    val showLoader: PeekableLiveData<Int> = manageBillingAddressesLoader
    val finished: PeekableLiveData<Boolean> = _finished
    /**
     * These error streams, like showLoader, come from getters on the wrapped view model, so
     * billingAddressViewModel must be initialized before these lines run; its earlier declaration
     * ensures that.
     */
    val createAddressError: PeekableLiveData<VolleyError> = createBillingAddressError
    val updateAddressError: PeekableLiveData<VolleyError> = updateBillingAddressError
    val deleteAddressError: PeekableLiveData<VolleyError> = deleteBillingAddressError

    /**
     * The message streams shown under each field, taken from each validator's result.
     */
    val firstNameFieldError: PeekableLiveData<String> = _firstnameValidator.validationResult
    val lastNameFieldError: PeekableLiveData<String> = _lastnameValidator.validationResult
    val addressFieldError: PeekableLiveData<String> = _addressValidator.validationResult
    val cityFieldError: PeekableLiveData<String> = _cityValidator.validationResult
    val postalCodeFieldError: PeekableLiveData<String> = _postcodeValidator.validationResult
    val stateFieldError: PeekableLiveData<String> = _stateValidator.validationResult
    val selectedCountryName: PeekableLiveData<String> = _selectedCountryName

    val toolbarTitle: String = resources.getString(R.string.app_billing_address_create_update_title)
    /**
     * Resolves to the private Resources extension below, using the resources captured from the
     * constructor.
     */
    val subtitleText: LiveData<String> = isEditing.map { resources.toSubtitleText(it) }
    val stateFieldVisibility: LiveData<Int> = _isStateOptional.map(::toStateFieldVisibility)
    val postCodeFieldVisibility: LiveData<Int> = _isPostalCodeOptional.map(::toPostCodeFieldVisibility)
    /**
     * Chained off the postcode visibility: visible (0) gives 0.65 and GONE gives 1, so for country
     * "hk" the postcode is hidden and the city takes the full row.
     */
    val cityLayoutWeight: LiveData<Float> = postCodeFieldVisibility.map(::toCityLayoutWeight)
    // Re-evaluated whenever any field, its validity or the selected country changes
    val saveButtonEnabled: MergeableLiveData<Boolean> =
        MergeableLiveData<Boolean>().apply {
            // Every source calls the same recompute, which reads all current values rather than
            // the one that changed, so the order of these merges does not matter.
            merge(_isPostalCodeOptional) { updateSaveButtonEnabled(this) }
            merge(_isStateOptional) { updateSaveButtonEnabled(this) }
            merge(_firstnameValidator.errorMessages) { updateSaveButtonEnabled(this) }
            merge(_lastnameValidator.errorMessages) { updateSaveButtonEnabled(this) }
            merge(_addressValidator.errorMessages) { updateSaveButtonEnabled(this) }
            merge(_cityValidator.errorMessages) { updateSaveButtonEnabled(this) }
            merge(_postcodeValidator.errorMessages) { updateSaveButtonEnabled(this) }
            merge(_stateValidator.errorMessages) { updateSaveButtonEnabled(this) }
            merge(_selectedCountryNameCode) { updateSaveButtonEnabled(this) }
        }

    val deleteButtonVisibility = isEditing.map(::toDeleteButtonVisibility)

    /**
     * A null Editable becomes empty text, so the not-empty check still reports an error.
     */
    val firstnameFieldChangeListener: (Editable?) -> Unit = { _firstnameValidator.setInput(it?.toString() ?: "") }
    /**
     * On a focus change, the handler passes hasFocus to the validator's updateSubmitEnabled; the
     * city and state listeners below do the same inline.
     */
    val firstnameFieldFocusChangeListener = OnFocusChangeListener(::onFirstnameFocusChanged)
    val lastnameFieldChangeListener: (Editable?) -> Unit = { _lastnameValidator.setInput(it?.toString() ?: "") }
    val lastnameFieldFocusChangeListener = OnFocusChangeListener(::onLastnameFocusChanged)
    val addressFieldChangeListener: (Editable?) -> Unit = { _addressValidator.setInput(it?.toString() ?: "") }
    val addressFieldFocusChangeListener = OnFocusChangeListener(::onAddressFocusChanged)
    val cityFieldChangeListener: (Editable?) -> Unit = { _cityValidator.setInput(it?.toString() ?: "") }
    val cityFieldFocusChangeListener = OnFocusChangeListener { _, hasFocus -> _cityValidator.updateSubmitEnabled(hasFocus) }
    val postcodeFieldChangeListener: (Editable?) -> Unit = { _postcodeValidator.setInput(it?.toString() ?: "") }
    val postcodeFieldFocusChangeListener = OnFocusChangeListener(::onPostcodeFocusChanged)
    val stateFieldChangeListener: (Editable?) -> Unit = { _stateValidator.setInput(it?.toString() ?: "") }
    val stateFieldFocusChangeListener = OnFocusChangeListener { _, hasFocus -> _stateValidator.updateSubmitEnabled(hasFocus) }
    //endregion
    //endregion

    //region [CONTROL]
    fun setSelectedCountryNameCode(countryNameCode: String) {
        // A new code re-derives both optional flags and, through the merge, the save button state.
        _selectedCountryNameCode.value = countryNameCode
    }

    fun setSelectedCountryName(countryName: String) {
        _selectedCountryName.value = countryName
    }

    fun setIsDefault(isDefault: Boolean) {
        _isDefault.value = isDefault
    }

    /**
     * Once set, the form stays in update mode for this instance, because nothing else writes a
     * non-null address here.
     */
    fun setEditingBillingAddress(address: BillingAddressModel) {
        _editingBillingAddress.value = address
    }

    fun createOrUpdateAddress() {
        // When saving is not allowed, every field is handled as if it lost focus, so every
        // validator is updated at once and no request is sent; the null view is never read by the
        // focus handlers.
        if (!saveButtonEnabled.value!!) {
            firstnameFieldFocusChangeListener.onFocusChange(null, false)
            lastnameFieldFocusChangeListener.onFocusChange(null, false)
            addressFieldFocusChangeListener.onFocusChange(null, false)
            cityFieldFocusChangeListener.onFocusChange(null, false)
            postcodeFieldFocusChangeListener.onFocusChange(null, false)
            stateFieldFocusChangeListener.onFocusChange(null, false)
            return
        }
        // A missing or false editing flag falls through to create.
        if (isEditing.value == true) updateAddress()
        else createAddress()
    }

    fun deleteAddress() {
        // Does nothing outside update mode, or when the edited address has no id.
        val billingAddress = _editingBillingAddress.value ?: return
        val addressId = billingAddress.id ?: return
        deleteBillingAddress(addressId, RequestCallbacks<Unit>(onSuccess = { _finished.value = true }))
    }

    fun preselectBillingAddress() {
        billingAddressViewModel.selectDefaultBillingAddress()
    }
    //endregion

    //region [PRIVATE CONTROL]
    private fun updateAddress() {
        // The model is built before the mode and id checks, so a missing id drops it without
        // sending any request.
        val updatedBillingAddress = newBillingAddress()
        val oldBillingAddress = _editingBillingAddress.value ?: return
        val addressId = oldBillingAddress.id ?: return
        updateBillingAddress(addressId, updatedBillingAddress, RequestCallbacks<BillingAddressModel>(onSuccess = { _finished.value = true }))
    }

    private fun createAddress() {
        val createdBillingAddress = newBillingAddress()
        createBillingAddress(createdBillingAddress, RequestCallbacks<BillingAddressModel>(onSuccess = { _finished.value = true }))
    }

    /**
     * Reads each field from its validator's current input rather than from any view; postcode and
     * state are sent as typed even when optional, and the default flag falls back to false.
     */
    private fun newBillingAddress() =
        BillingAddressModel(
            firstName = _firstnameValidator.inputAlias.peek() as String?,
            lastName = _lastnameValidator.inputAlias.peek() as String?,
            street_1 = _addressValidator.inputAlias.peek() as String?,
            postcode = _postcodeValidator.inputAlias.peek() as String?,
            city = _cityValidator.inputAlias.peek() as String?,
            state = _stateValidator.inputAlias.peek() as String?,
            country = _selectedCountryNameCode.peek(),
            default = _isDefault.peek() ?: false
        )
    //endregion

    //region [VALIDATION]
    private fun updateSaveButtonEnabled(saveButtonEnabled: MergeableLiveData<Boolean>) {
        // Flags that have no value yet count as required. Example: for "hk" the postcode is
        // optional, so its errors are ignored, but first name, last name, address, city and state
        // must all have empty error lists, and the country code must not be blank.
        val isPostalCodeOptional = _isPostalCodeOptional.value ?: false
        val isStateOptional = _isStateOptional.value ?: false
        // Each validator's error list must be empty; a list not computed yet keeps the button
        // disabled.
        saveButtonEnabled.value =
            _firstnameValidator.errorList.peekValue()?.isEmpty() == true
            && _lastnameValidator.errorList.peekValue()?.isEmpty() == true
            && _addressValidator.errorList.peekValue()?.isEmpty() == true
            && _cityValidator.errorList.peekValue()?.isEmpty() == true
            && (isPostalCodeOptional || _postcodeValidator.errorList.peekValue()?.isEmpty() == true)
            && (isStateOptional || _stateValidator.errorList.peekValue()?.isEmpty() == true)
            && !_selectedCountryNameCode.peek().isNullOrBlank()
    }
    //endregion

    //region [MAPPING]
    private fun Resources.toSubtitleText(isEditing: Boolean): String =
        if (isEditing) getString(R.string.app_billing_address_update_subtitle)
        else getString(R.string.app_billing_address_create_subtitle)

    /**
     * Mirrors toStateFieldVisibility for the postcode field.
     */
    private fun toPostCodeFieldVisibility(isPostalCodeOptional: Boolean): Int = if (isPostalCodeOptional) View.GONE else View.VISIBLE
    private fun toCityLayoutWeight(visibility: Int?): Float = if (visibility == 0) TAKE_SHIFTED_FIELD_WEIGHT else TAKE_FULL_AVAILABLE_FIELD_WEIGHT
    private fun isEditingAddress(billingAddress: BillingAddressModel?): Boolean = billingAddress != null
    //endregion

    //region [REQUEST]
    fun loadBillingAddresses(callbacks: RequestCallbacks<List<BillingAddressModel>>) {
        // Pass-through to the wrapped view model; results arrive only through the given callbacks
        // and its LiveData streams.
        billingAddressViewModel.loadBillingAddresses(callbacks)
    }

    fun createBillingAddress(billingAddress: BillingAddressModel, callbacks: RequestCallbacks<BillingAddressModel>) {
        billingAddressViewModel.saveBillingAddress(billingAddress, callbacks)
    }

    fun deleteBillingAddress(billingAddressId: Int, callbacks: RequestCallbacks<Unit>) {
        billingAddressViewModel.deleteBillingAddress(billingAddressId, callbacks)
    }

    fun updateBillingAddress(billingAddressId: Int, billingAddress: BillingAddressModel, callbacks: RequestCallbacks<BillingAddressModel>) {
        billingAddressViewModel.updateBillingAddress(billingAddressId, billingAddress, callbacks)
    }
    //endregion

    //region [BINDING]
    val billingAddresses: PeekableLiveData<List<BillingAddressModel>> get() = billingAddressViewModel.billingAddresses
    /**
     * These are getters, not stored values, so each read returns the wrapped view model's current
     * LiveData.
     */
    val createBillingAddressError: PeekableLiveData<VolleyError> get() = billingAddressViewModel.saveError
    val deleteBillingAddressError: PeekableLiveData<VolleyError> get() = billingAddressViewModel.deleteError
    val loadBillingAddressesError: PeekableLiveData<VolleyError> get() = billingAddressViewModel.loadError
    val manageBillingAddressesLoader: PeekableLiveData<Int> get() = billingAddressViewModel.count
    val selectedBillingAddress: PeekableLiveData<BillingAddressModel> get() = billingAddressViewModel.selectedBillingAddressLive
    val updateBillingAddressError: PeekableLiveData<VolleyError> get() = billingAddressViewModel.updateError
    //endregion

    //region [CALLBACK]
    //region [FOCUS]
    private fun onFirstnameFocusChanged(v: View?, hasFocus: Boolean) = _firstnameValidator.updateSubmitEnabled(hasFocus)
    private fun onLastnameFocusChanged(v: View?, hasFocus: Boolean) = _lastnameValidator.updateSubmitEnabled(hasFocus)
    private fun onAddressFocusChanged(v: View?, hasFocus: Boolean) = _addressValidator.updateSubmitEnabled(hasFocus)
    private fun onPostcodeFocusChanged(v: View?, hasFocus: Boolean) = _postcodeValidator.updateSubmitEnabled(hasFocus)
    //endregion
    //endregion
}

/**
 * Shorthand for addSource, so each save-button source reads as a merge call.
 */
private fun <S> MergeableLiveData<Boolean>.merge(source: LiveData<S>, onChanged: Observer<in S?>) = addSource(source, onChanged)

/**
 * Returns the current value without observing, or null when none has been set yet;
 * updateSaveButtonEnabled relies on that null to keep saving blocked until a country is chosen.
 */
private fun <T> LiveData<T>.peek(): T? = value
