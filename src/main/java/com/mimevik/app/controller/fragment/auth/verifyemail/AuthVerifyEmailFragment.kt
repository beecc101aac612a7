/*
 * Shows the verify-email screen. onCreateView gets AuthVerifyEmailViewModel through a factory
 * built from the application's Volley request queue and resources, subscribes to its loader,
 * resend-button and toast LiveData, and then inflates the layout. onViewCreated then fills the
 * fixed texts and wires the buttons, so it relies on onCreateView having stored viewModel first.
 * Continuing to login is handed to the host activity.
 */
package com.mimevik.app.controller.fragment.auth.verifyemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.setOnSafeClickListener as onClick
import com.mimevik.app.util.volley.VolleySingleton

class AuthVerifyEmailFragment :
    BackableNamedFragment() {

    /**
     * Stays null if there is no activity or application when onCreateView runs. Every use goes
     * through ?., so in that case the texts stay unset and the buttons do nothing.
     */
    private var viewModel: AuthVerifyEmailViewModel? = null
    /**
     * Setting this to true asks for a countdown start. The next onCreateView that obtains the view
     * model runs it once and resets the flag, and the flag stays true if no application is
     * available.
     */
    var pendingTimerStart: Boolean = false

    /**
     * Implemented by the host activity to continue to the login screen.
     */
    interface OnContinueToLoginListener {
        fun onContinueToLogin()
    }

    /**
     * Called on creating fragment view.
     * @param inflater [LayoutInflater]
     * @param container [ViewGroup]
     * @param savedInstanceState [Bundle]
     * @return [View] that was inflated
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.application?.let {
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            val factory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
            // A ViewModelProvider scoped to this fragment returns the same instance when the view
            // is recreated, so the countdown survives. The observers are tied to
            // viewLifecycleOwner, so each new view gets a fresh set.
            val viewModel = ViewModelProvider(this, factory).get(
                AuthVerifyEmailViewModel::class.java
            )
            with(viewModel) {
                with(showLoader) {
                    // Views are looked up on each delivery because the layout is inflated only
                    // after these observers are registered. LiveData delivers only once the view
                    // lifecycle has started. Continue is disabled while anything is loading.
                    observe(viewLifecycleOwner, Observer { loaderCount ->
                        view?.findViewById<AnimatedButton>(R.id.buttonContinueToLogin)?.isEnabled =
                            loaderCount == 0
                    })
                }
                with(resendButtonText) {
                    observe(viewLifecycleOwner, Observer { text ->
                        view?.findViewById<TextView>(R.id.buttonResend)?.text = text
                    })
                }
                with(resendButtonEnabled) {
                    observe(viewLifecycleOwner, Observer { enabled ->
                        view?.findViewById<TextView>(R.id.buttonResend)?.isEnabled = enabled == true
                    })
                }
                with(showEmailSentToast) {
                    observe(viewLifecycleOwner, Observer { sent ->
                        if (sent == true) {
                            Toast.makeText(requireContext(), R.string.app_auth_verify_email_sent, Toast.LENGTH_SHORT)
                                .show()
                        }
                    })
                }
                // Both IdP error streams show the error's message as a short toast, and a null
                // error or message shows nothing.
                with(idpFetchSaTokenError) {
                    observe(viewLifecycleOwner, Observer { error ->
                        error?.message?.let { message ->
                            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                        }
                    })
                }
                with(idpResendEmailError) {
                    observe(viewLifecycleOwner, Observer { error ->
                        error?.message?.let { message ->
                            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }
            this.viewModel = viewModel
            if (pendingTimerStart) {
                viewModel.triggerTimer()
                pendingTimerStart = false
            }
        }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_auth_verify_email, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called on view creation with [View] and [Bundle] parameters
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These are fixed strings that the view model resolves once, so they are set here rather
        // than observed.
        requireView().findViewById<TextView>(R.id.titleText)?.text = viewModel?.titleText
        requireView().findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.descriptionText
        requireView().findViewById<TextView>(R.id.resendText)?.text = viewModel?.resendDescriptionText
        requireView().findViewById<TextView>(R.id.buttonResend)?.onClick {
            viewModel?.resendEmail()
        }
        // If the host activity does not implement OnContinueToLoginListener, the tap does nothing.
        requireView().findViewById<AnimatedButton>(R.id.buttonContinueToLogin)?.onClick {
            (activity as? OnContinueToLoginListener)?.onContinueToLogin()
        }
    }

    override val showBackButton: Boolean
        get() = false

    override val analyticsName: Analytics.Screen = Analytics.Screen.AUTH_VERIFY_EMAIL
}
