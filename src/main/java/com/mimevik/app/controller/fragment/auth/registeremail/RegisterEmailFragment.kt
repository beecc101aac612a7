/*
 * Registration screen where the user enters an email, driven by an AuthRegisterEmailViewModel.
 * onCreateView gets the view model and subscribes handlers, each built with this fragment, to its
 * error, loader, button-state and success streams. onViewCreated fills the titles, button text and
 * field hint from the view model and wires the continue and back buttons. onViewStateRestored then
 * links the email input to the view model's change, focus and editor-action listeners. Each
 * view-model step is null-safe, so without an application the layout still appears and the
 * view-model texts are left null.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthLoginForgotPasswordChangeObserver
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.SpaceStrippingTextWatcher
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.verify.VerifierHolder
import kotlin.jvm.internal.k_2

class RegisterEmailFragment: BackableNamedFragment(){
    companion object {
        const val INITIAL_STATE = 0
    }

    interface RegisterEmailCallbacks {
        fun onContinue()
        fun onLogin()
        fun onDismiss()
    }

    override val analyticsName = Analytics.Screen.AUTH_REGISTER_EMAIL

    /**
     * Stays null when onCreateView runs with no activity or application; every use below goes
     * through a safe call.
     */
    var viewModel: AuthRegisterEmailViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            VerifierHolder.initialize(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.application?.let {
            // A ViewModelProvider scoped to this fragment returns the same instance while the
            // fragment lives, including across configuration changes. The factory receives the
            // application, the request queue from VolleySingleton and the resources.
            viewModel = ViewModelProvider(
                this, LokaliseAwareViewModelFactory(
                    it, VolleySingleton.getInstance(it).requestQueue, resources
                )
            ).get(AuthRegisterEmailViewModel::class.java).apply {
                // Each subscription is made against viewLifecycleOwner, so it ends when the view
                // is destroyed. Recreating the view therefore registers fresh handlers instead of
                // stacking them.
                emailFieldError.observe(
                    viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.base.a_2(9, this@RegisterEmailFragment)
                )
                showLoader.observe(
                    viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.base.b_2(7, this@RegisterEmailFragment)
                )
                continueButtonEnabled.observe(viewLifecycleOwner, AuthLoginForgotPasswordChangeObserver(1))
                registerSuccess.observe(
                    viewLifecycleOwner,
                    com.adyen.checkout.qrcode.f(3, this@RegisterEmailFragment)
                )
                idpRegisterError.observe(
                    viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.stored.ObserverDispatcher2(2, this@RegisterEmailFragment)
                )
                idpFetchSaTokenError.observe(
                    viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.stored.e_2(2, this@RegisterEmailFragment)
                )
            }
        }
        // Inflated whether or not the view model was obtained.
        return inflater.inflate(R.layout.fragment_auth_register_email, container, false)
    }

    override fun onDestroyView() = super.onDestroyView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no view model, each of these texts and the hint is set to null.
        requireView().findViewById<TextView?>(R.id.toolbarTitle)?.text = viewModel?.toolbarTitle
        requireView().findViewById<TextView?>(R.id.descriptionText)?.text = viewModel?.descriptionText
        val continueButton = requireView().findViewById<AnimatedButton?>(R.id.registerButton)
        continueButton?.text = viewModel?.continueButtonText
        requireView().findViewById<TextInputLayout?>(R.id.mailLayout)?.hint =
            viewModel?.emailFieldHint
        continueButton?.let { button ->
            k_2.S0(
                button,
                RegisterEmailUiAction(this@RegisterEmailFragment)
            )
        }
        requireView().findViewById<ImageButton?>(R.id.backButton)?.setOnClickListener(
            d4.b_2(
                1, this@RegisterEmailFragment
            )
        )
        requireView().findViewById<ScrollView?>(R.id.scrollView)?.also { UiUtils.setInsetsListener(it, false) }
    }

    /**
     * When this runs, the saved email text is already back in the field. The watchers added here
     * therefore never see that restore, so the restored value is passed to the view model by hand
     * below.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        viewModel?.let {
            this.requireView().findViewById<TextInputEditText>(R.id.mailInput)?.let { editText ->
                editText.addTextChangedListener(SpaceStrippingTextWatcher(editText))
                val emailFieldChangeListener = it.emailFieldChangeListener
                editText.addTextChangedListener(EmailTextWatcher(emailFieldChangeListener))
                // Only a non-empty restored email is validated again
                val savedState = editText.text?.takeIf { text -> text.isNotEmpty() }
                savedState?.let { savedState1 ->
                    it.emailFieldChangeListener(savedState1)
                    // Reports a loss of focus to the view model's handler, as if the user had left
                    // the field. This happens before that handler is installed as the field's own
                    // listener on the next line.
                    it.emailFieldFocusChangeListener.onFocusChange(editText, false)
                }
                editText.onFocusChangeListener = it.emailFieldFocusChangeListener
                editText.setOnEditorActionListener(it.emailFieldEditorActionListener)
            }
        }
    }
}
