/*
 * Shows the form for adding or editing a billing address and connects its views to
 * CreateUpdateBillingAddressViewModel. onCreate reads an optional address from the
 * "billing_address" argument, and onCreateView builds the view model, subscribes to its LiveData
 * outputs for the view's lifetime and hands it the address being edited. onViewCreated then wires
 * the buttons, the country picker and the default switch and fills the inputs from that address,
 * and onViewStateRestored attaches per-field text and focus listeners. Later steps reach the view
 * model only through the nullable viewModel field, so if no application is available in
 * onCreateView, every view model call is skipped.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.embeddedwebview.ActionObserver
import com.mimevik.app.controller.activity.embeddedwebview.CallbackObserver
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.ObserverRouter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailChangeObserver
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.ResourceCountryLabels
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.getSerializableCompat
import com.mimevik.app.util.setInsetsListener
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker
import app.clicks.DispatchingObserver
import app.observers.SwitchObserver

class CreateUpdateBillingAddressFragment : BackableNamedFragment() {
    /**
     * Null when the fragment is opened without an address; only a non-null value is passed to the
     * view model and copied into the inputs.
     */
    var billingAddress: BillingAddressModel? = null
    /**
     * Set at the end of onCreateView and stays null if the activity or its application is missing,
     * in which case onViewCreated and onViewStateRestored skip their view model work.
     */
    var viewModel: CreateUpdateBillingAddressViewModel? = null
    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.BILLING_ADDRESS_CREATE_UPDATE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingAddress = arguments?.getSerializableCompat(
            "billing_address",
            BillingAddressModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.application?.let { application ->
            val factory = LokaliseAwareViewModelFactory(
                application,
                VolleySingleton.getInstance(application).requestQueue,
                resources
            )
            // Scoped to this fragment, so the same view model outlives view recreation. The
            // observers below are tied to viewLifecycleOwner, so they are dropped with each view
            // and registered again on the next onCreateView.
            val vm = ViewModelProvider(this, factory)[CreateUpdateBillingAddressViewModel::class.java]
            vm.createAddressError.observe(viewLifecycleOwner, ApiErrorCityObserver(this, 0))
            vm.updateAddressError.observe(viewLifecycleOwner, ObserverRouter(4, this))
            vm.deleteAddressError.observe(viewLifecycleOwner, CallbackObserver(3, this))
            vm.firstNameFieldError.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.component.o_2(7, this))
            vm.lastNameFieldError.observe(viewLifecycleOwner, DispatchingObserver(7, this))
            vm.addressFieldError.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.base.a_2(12, this))
            vm.cityFieldError.observe(viewLifecycleOwner, ApiErrorCityObserver(this, 1))
            vm.postalCodeFieldError.observe(viewLifecycleOwner, CloseOrPostalCodeObserver(this, 1))
            vm.stateFieldError.observe(viewLifecycleOwner, SubtitleStateObserver(this, 1))
            vm.showLoader.observe(viewLifecycleOwner, StateVisibilityLoaderObserver(this, 1))
            vm.finished.observe(viewLifecycleOwner, CloseOrPostalCodeObserver(this, 0))
            vm.subtitleText.observe(viewLifecycleOwner, SubtitleStateObserver(this, 0))
            vm.stateFieldVisibility.observe(
                viewLifecycleOwner,
                StateVisibilityLoaderObserver(this, 0)
            )
            vm.postCodeFieldVisibility.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.stored.e_2(4, this))
            vm.cityLayoutWeight.observe(viewLifecycleOwner, SwitchObserver(5, this))
            vm.selectedCountryName.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.component.g_2(5, this))
            vm.saveButtonEnabled.observe(viewLifecycleOwner, AuthLoginEmailChangeObserver(1))
            vm.deleteButtonVisibility.observe(viewLifecycleOwner, ActionObserver(6, this))
            // Runs on every onCreateView, so the edited address is handed to the view model again
            // whenever the view is rebuilt.
            billingAddress?.let { vm.setEditingBillingAddress(it) }
            viewModel = vm
        }
        // The layout is inflated whether or not a view model was created.
        return inflater.inflate(R.layout.fragment_add_billing_address, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // toolbarTitle is read once here, and a null view model leaves the title empty.
        requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = viewModel?.toolbarTitle
        requireView().findViewById<ImageButton>(R.id.backButton)
            ?.let { kotlin.jvm.internal.k_2.S0(it, BackButtonClickListener(this)) }
        requireView().findViewById<AnimatedButton>(R.id.continueButton)
            ?.let { kotlin.jvm.internal.k_2.S0(it, SaveButtonClickListener(this)) }
        requireView().findViewById<AnimatedButton>(R.id.deleteButton)
            ?.let { kotlin.jvm.internal.k_2.S0(it, DeleteButtonClickListener(this)) }
        requireView().findViewById<CountryCodePicker>(R.id.ccp)
            ?.setCustomDialogTextProvider(ResourceCountryLabels(resources))
        // The change listener is registered before auto-detection and before the prefill further
        // down, so any selection the picker reports as a change reaches the view model through
        // selectedCountryUpdated.
        requireView().findViewById<CountryCodePicker>(R.id.ccp)
            ?.setOnCountryChangeListener(
                CountryCodePicker.OnCountryChangeListener { selectedCountryUpdated() })
        requireView().findViewById<CountryCodePicker>(R.id.ccp)
            ?.setAutoDetectedCountry(true)
        // Tapping dummyCcp opens the same country selection dialog as the picker.
        requireView().findViewById<View>(R.id.dummyCcp)
            ?.setOnClickListener { requireView().findViewById<CountryCodePicker>(R.id.ccp)?.launchCountrySelectionDialog() }
        requireView().findViewById<SwitchCompat>(R.id.setDefaultSwitch)
            ?.setOnCheckedChangeListener(DefaultAddressCheckListener(this))
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            ?.let {
                // The second argument tells the insets handling whether the fragment is hosted in
                // HomeActivity.
                setInsetsListener(it, activity is HomeActivity)
            }

        // Applies only when editing. Inputs are filled here, before onViewStateRestored attaches
        // the text watchers, so these setText calls do not reach the view model through the
        // watchers.
        billingAddress?.let { ba ->
            val streetAddress = buildString {
                append(ba.street_1)
                ba.street_2?.let { append(", $it") }
            }
            requireView().findViewById<TextInputEditText>(R.id.firstNameInput)?.setText(ba.firstName)
            requireView().findViewById<TextInputEditText>(R.id.lastNameInput)?.setText(ba.lastName)
            requireView().findViewById<TextInputEditText>(R.id.streetAddressInput)?.setText(streetAddress)
            requireView().findViewById<TextInputEditText>(R.id.postalCodeInput)?.setText(ba.postcode)
            requireView().findViewById<TextInputEditText>(R.id.cityInput)?.setText(ba.city)
            requireView().findViewById<TextInputEditText>(R.id.stateInput)?.setText(ba.state)
            // Runs after setAutoDetectedCountry, so the saved country replaces any detected one.
            requireView().findViewById<CountryCodePicker>(R.id.ccp)
                ?.setCountryForNameCode(ba.country)
        }
    }

    /**
     * Pushes the picker's current name code and then its display name to the view model.
     */
    private fun selectedCountryUpdated() {
        requireView().findViewById<CountryCodePicker>(R.id.ccp)?.let { ccp ->
            viewModel?.setSelectedCountryNameCode(ccp.selectedCountryNameCode)
            viewModel?.setSelectedCountryName(ccp.selectedCountryName)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // At this point the inputs hold either the prefill from onViewCreated or text restored
        // from saved state, and the loop below forwards that text.
        viewModel?.let { viewModel ->
            val firstNameInput = requireView().findViewById<TextInputEditText?>(R.id.firstNameInput)
            val lastNameInput = requireView().findViewById<TextInputEditText?>(R.id.lastNameInput)
            val streetAddressInput =
                requireView().findViewById<TextInputEditText?>(R.id.streetAddressInput)
            val cityInput = requireView().findViewById<TextInputEditText?>(R.id.cityInput)
            val postalCodeInput =
                requireView().findViewById<TextInputEditText?>(R.id.postalCodeInput)
            val stateInput = requireView().findViewById<TextInputEditText?>(R.id.stateInput)

            // mapOf keeps insertion order, so fields are handled from first name to state; an
            // input that is not found maps to null and is skipped.
            val fieldsToSave = mapOf(
                firstNameInput to FieldListenerPair(
                    viewModel.firstnameFieldChangeListener,
                    viewModel.firstnameFieldFocusChangeListener
                ),
                lastNameInput to FieldListenerPair(
                    viewModel.lastnameFieldChangeListener,
                    viewModel.lastnameFieldFocusChangeListener
                ),
                streetAddressInput to FieldListenerPair(
                    viewModel.addressFieldChangeListener,
                    viewModel.addressFieldFocusChangeListener
                ),
                cityInput to FieldListenerPair(
                    viewModel.cityFieldChangeListener,
                    viewModel.cityFieldFocusChangeListener
                ),
                postalCodeInput to FieldListenerPair(
                    viewModel.postcodeFieldChangeListener,
                    viewModel.postcodeFieldFocusChangeListener
                ),
                stateInput to FieldListenerPair(
                    viewModel.stateFieldChangeListener,
                    viewModel.stateFieldFocusChangeListener
                ),
            )

            // The watcher is added first, but existing text must still be forwarded explicitly,
            // because that text was set while no watcher was attached.
            fieldsToSave.forEach { (editText, listeners) ->
                editText?.let { et ->
                    et.addTextChangedListener(FieldTextWatcher(listeners.fieldChangeListener))
                    // Fields that already hold text are passed to the view model as if edited and left
                    et.text?.takeIf { it.isNotEmpty() }?.let {
                        listeners.fieldChangeListener.invoke(it)
                        listeners.focusChangeListener.onFocusChange(et, false)
                    }
                    // Assigned after the simulated blur, so that call is made directly and this
                    // listener then handles only real focus changes; it replaces any focus
                    // listener already on the input.
                    et.onFocusChangeListener = listeners.focusChangeListener
                }
            }
        }
    }

    /**
     * Pairs the text callback and the focus callback that the view model exposes for one input.
     */
    class FieldListenerPair(
        val fieldChangeListener: (Editable) -> Unit,
        val focusChangeListener: View.OnFocusChangeListener
    )
}
