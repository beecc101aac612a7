/*
 * Base for the request form tab. It connects the email and phone inputs to change handlers and the
 * submit button to the shared view model's submitRequest. observeFormState copies the model's
 * phone, email and submit-button state back into the views. Setup in onViewCreated runs before the
 * subclass hook setupRequestViews. observeFormState needs an existing view, since its observers
 * use viewLifecycleOwner and requireView.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.TabLayoutChildFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.SpaceStrippingTextWatcher
import com.mimevik.app.util.setOnSafeClickListener as setClickAction
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker

abstract class BrireNexRequestBaseFragment :
    TabLayoutChildFragment<ParentBrireNexViewModel, BrireNexMainFragment>() {

    abstract fun setupRequestViews()

    fun observeFormState() {
        tabLayoutViewModel?.apply {
            // A null number is handed to the picker as an empty string.
            personalPhoneNumber.observe(viewLifecycleOwner) { e164PhoneNumber ->
                requireView().findViewById<CountryCodePicker>(R.id.ccp)?.setFullNumber(
                    e164PhoneNumber.orEmpty()
                )
            }
            email.observe(viewLifecycleOwner) {
                // Replaces the whole current text in place. This edit fires the watchers added in
                // onViewCreated, so the email handler sees the new value too.
                requireView().findViewById<TextInputEditText>(R.id.mailInput)?.editableText?.apply {
                    replace(
                        0,
                        length,
                        it,
                        0,
                        it.length
                    )
                }
            }
            btnSubmitText.observe(viewLifecycleOwner) {
                it?.let {
                    // A null text is ignored.
                    requireView().findViewById<AnimatedButton>(R.id.btnSubmit)?.text =
                        it
                }
            }
            btnSubmitEnabled.observe(viewLifecycleOwner) {
                requireView().findViewById<AnimatedButton>(R.id.btnSubmit)?.isEnabled = it
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextInputEditText>(R.id.mailInput)?.apply {
            // Added before the email watcher, so for each change the space stripping runs before
            // the email handler.
            addTextChangedListener(SpaceStrippingTextWatcher(this))
            val emailListener: (Editable?) -> Unit = { email ->
                EmailChangeHandler(this@BrireNexRequestBaseFragment).invoke(email)
            }
            addTextChangedListener(
                EmailTextWatcher(
                    emailListener
                )
            )
            // Runs the handler once with the current text, so state matches any text already in
            // the field before the user types.
            emailListener.invoke(text)
        }
        requireView().findViewById<TextInputEditText>(R.id.phoneInput)?.apply {
            // Registering the field lets the picker read the typed carrier number; example hint
            // numbers are turned off below.
            requireView().findViewById<CountryCodePicker>(R.id.ccp)
                ?.registerCarrierNumberEditText(this)
            requireView().findViewById<CountryCodePicker>(R.id.ccp)
                ?.setHintExampleNumberEnabled(false)
            val listener: (Editable?) -> Unit = { phone ->
                PhoneChangeHandler(this@BrireNexRequestBaseFragment).invoke(phone)
            }
            addTextChangedListener(
                PhoneTextWatcher(
                    listener
                )
            )
            // Same initial call as for email, covering a phone number already present in the
            // field.
            listener.invoke(text)
        }
        requireView().findViewById<AnimatedButton>(R.id.btnSubmit)?.setClickAction {
            // The class id comes from the hosting main fragment and is null when none was passed
            // or no host is found.
            tabLayoutViewModel?.submitRequest(getTabLayoutFragment()?.classId)
        }
        setupRequestViews()
    }
}
