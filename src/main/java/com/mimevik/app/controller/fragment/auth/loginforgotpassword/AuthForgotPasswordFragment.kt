/*
 * Shows the forgot-password screen. onCreateView gets the view model through a factory built from
 * the app's Volley request queue and resources, then subscribes to its LiveData before inflating
 * the layout. onViewCreated fills the title, description and hint from the view model and wires
 * the back and reset buttons. onViewStateRestored then attaches the email input's listeners. If
 * the fragment has no activity at onCreateView, the view model stays null, and every later use
 * goes through a safe call, so the screen shows empty text and the reset tap does nothing.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.SpaceStrippingTextWatcher
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.k_2

class AuthForgotPasswordFragment : BackableNamedFragment() {

    override val analyticsName = Analytics.Screen.AUTH_FORGOT_PASSWORD

    /**
     * Assigned only in onCreateView and only when an activity is attached, so it can be null in
     * every later callback.
     */
    internal var viewModel: AuthForgotPasswordViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let { application ->
            val singleton = VolleySingleton.getInstance(application)
            // The provider is scoped to this fragment, so a configuration change returns the
            // retained model and the observers below are registered again against it.
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(application, singleton.requestQueue, resources)
            )
                .get(AuthForgotPasswordViewModel::class.java)
                .apply {
                    // The layout is looked up on each emission instead of being captured, because
                    // the view is inflated only after this block returns. A null error clears the
                    // shown message.
                    emailFieldError.observe(viewLifecycleOwner) { error ->
                        view?.findViewById<TextInputLayout>(R.id.mailLayout)?.error = error
                    }
                    idpResetPasswordError.observe(viewLifecycleOwner, app.clicks.DispatchingObserver(5, this@AuthForgotPasswordFragment))
                    idpFetchSaTokenError.observe(viewLifecycleOwner, app.clicks.DispatchingObserver(5, this@AuthForgotPasswordFragment))
                    showLoader.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.base.LiveDataObserver(8, this@AuthForgotPasswordFragment))
                    resetButtonText.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.base.b_2(6, this@AuthForgotPasswordFragment))
                    resetButtonEnabled.observe(viewLifecycleOwner) { }
                    showEmailSentToast.observe(viewLifecycleOwner, com.adyen.checkout.qrcode.f(2, this@AuthForgotPasswordFragment))
                }
        }

        return inflater.inflate(R.layout.fragment_auth_forgot_password, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.toolbarTitle)?.apply { text = viewModel?.titleText }
        view.findViewById<TextView>(R.id.descriptionText)?.apply { text = viewModel?.descriptionText }

        val mailLayoutText = viewModel?.emailFieldHint
        view.findViewById<TextInputLayout>(R.id.mailLayout)?.apply { hint = mailLayoutText }

        view.findViewById<ScrollView>(R.id.scrollView)?.apply { UiUtils.setInsetsListener(this, false) }

        view.findViewById<ImageButton>(R.id.backButton)?.apply { k_2.S0(this, BackButtonClickAction(this@AuthForgotPasswordFragment)) }
        // The click reads viewModel at tap time, so a null model makes the tap a no-op.
        view.findViewById<AnimatedButton>(R.id.resetButton)?.apply { k_2.S0(this) { viewModel?.doReset() } }
    }

    /**
     * Listeners are attached here, after super has restored the saved EditText text, so the
     * watchers do not fire for the restoration itself. The check below replays that restored text
     * once.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        viewModel?.run {
            view?.findViewById<TextInputEditText>(R.id.mailInput)?.apply {
                // This watcher is added before the callback watcher, so for each edit it is called
                // first.
                addTextChangedListener(SpaceStrippingTextWatcher(this))
                emailFieldChangeListener.let { listener ->
                    addTextChangedListener(CallbackTextWatcher(listener))
                    // For non-empty restored text, the listener gets the text and a focus-loss
                    // event follows, as if the user had typed it and left the field. Empty text
                    // skips both.
                    text?.takeIf { it.isNotEmpty() }?.let { text ->
                        listener(text)
                        emailFieldFocusChangeListener.onFocusChange(this, false)
                    }
                }
                onFocusChangeListener = emailFieldFocusChangeListener
                setOnEditorActionListener(emailFieldEditorActionListener)
            }
        }
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
