/*
 * Inflates the upgrade-form request page and wires its inputs to BrireNexMainViewModel. Each edit
 * to the request text is pushed to the view model. The phone and email radio buttons report their
 * selections through CheckedChangeHandler and EmailCheckedListener. Everything that talks to the
 * view model goes through getViewModel, which yields null unless the tab view model has that type,
 * so those paths then do nothing. Views are cached per view hierarchy and dropped in
 * onDestroyView.
 */
package app.brirenex

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.adyen.checkout.qrcode.f
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.splash.ObserverDispatcher
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexRequestBaseFragment
import com.mimevik.app.controller.fragment.other.brirenex.regular.BrireNexMainViewModel
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.Validation
import com.google.android.material.textfield.TextInputEditText

class BrireNexRequestFragment : BrireNexRequestBaseFragment() {

    private val cachedViews = mutableMapOf<Int, View>()

    override val analyticsName: Analytics.Screen = Analytics.Screen.UPGRADE_FORM_REQUEST

    override fun setupRequestViews() {
        (findCachedView(R.id.requestLayout) as SelfValidateTextInputLayout?)?.let {
            // The layout validates itself as a required field, showing the required-field message.
            it.setValidator(getString(R.string.form_error_required), Validation.required)
        }

        (findCachedView(R.id.requestInput) as TextInputEditText?)?.let {
            it.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // The whole current text is sent after every change, not just the changed
                        // part.
                        getViewModel()?.onRequestTextChanged(s.toString())
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                }
            )
        }

        (findCachedView(R.id.byPhoneCall) as RadioButton?)?.let {
            // CheckedChangeHandler with id 0 casts its fragment to BrireNexRequestFragment, so
            // only this fragment may be passed here; only a check, not an uncheck, reaches the
            // view model.
            it.setOnCheckedChangeListener(CheckedChangeHandler(this, 0))
        }

        (findCachedView(R.id.byEmail) as RadioButton?)?.let {
            // Only a check reaches the view model, which then records email as the chosen contact
            // method.
            it.setOnCheckedChangeListener(EmailCheckedListener(this))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        observeFormState()
        // Nothing is observed if the tab view model is not an BrireNexMainViewModel.
        getViewModel()?.apply {
            // Both observers are bound to viewLifecycleOwner, so they follow this fragment's view
            // lifecycle rather than the fragment's own.
            requestHint.observe(viewLifecycleOwner, ObserverDispatcher(8, this@BrireNexRequestFragment))
            charLeftText.observe(viewLifecycleOwner, f(9, this@BrireNexRequestFragment))
        }
        return inflater.inflate(R.layout.fragment_upgrade_form_request_pager, container, false)
    }

    override fun onDestroyView() {
        cachedViews.clear()
        super.onDestroyView()
    }

    fun getViewModel(): BrireNexMainViewModel? {
        // The safe cast gives null for any other view model type instead of throwing.
        return tabLayoutViewModel as? BrireNexMainViewModel
    }

    // Looks a view up once in the fragment's root and keeps it until the view is destroyed.
    private fun findCachedView(id: Int): View? {
        cachedViews[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        cachedViews[id] = found
        return found
    }
}
