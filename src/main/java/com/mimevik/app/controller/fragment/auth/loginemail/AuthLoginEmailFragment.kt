/*
 * Runs the email login screen. It builds its view model, connects the view model's LiveData to
 * observers, fills texts and hints from the view model, and sends clicks and typed input back to
 * it. onCreateView must run first, because onViewCreated and onViewStateRestored read viewModel
 * and skip their view-model work while it is null. A successful login and forgot-password requests
 * are both passed to the hosting activity through LoginEmailHost.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.embeddedwebview.ActionObserver
import com.mimevik.app.controller.dialog.ChooseMembershipDialog
import com.mimevik.app.controller.dialog.ObserverRouter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.SpaceStrippingTextWatcher
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import app.clicks.DispatchingObserver
import app.verify.VerifierHolder
import kotlinx.android.synthetic.main.fragment_auth_login_email.*

class AuthLoginEmailFragment : BackableNamedFragment() {

    override val analyticsName = Analytics.Screen.AUTH_LOGIN_EMAIL

    // This stays null if the fragment has no activity during onCreateView, and every later use
    // then becomes a no-op.
    var viewModel: AuthLoginEmailViewModel? = null

    // The hosting activity must implement this. Otherwise forgot-password clicks are ignored, and
    // a successful login shows the try-again error instead.
    interface LoginEmailHost {
        fun onLoginSuccess(user: UserModel)

        fun onForgotPasswordRequested()
    }

    companion object {
        @JvmStatic
        fun AuthLoginEmailFragment.showChooseMembershipDialog() {
            val activity = activity ?: return
            ChooseMembershipDialog(activity, this, MembershipPickListener(this)) {
                this.trackScreen()
            }.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Verifier setup needs an activity, so it is skipped when none is attached.
        activity?.let { VerifierHolder.initialize(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val app = activity?.application
        if (app != null) {
            val requestQueue = VolleySingleton.getInstance(app).requestQueue
            val factory = LokaliseAwareViewModelFactory(app, requestQueue, resources)
            // ViewModelProvider scoped to this fragment returns the same view model each time the
            // view is recreated, so the observers below are registered again on every
            // onCreateView.
            viewModel = ViewModelProvider(this, factory).get(AuthLoginEmailViewModel::class.java).apply {
                showLoader.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.component.g_2(3, this@AuthLoginEmailFragment))
                loginButtonEnabled.observe(viewLifecycleOwner, AuthLoginEmailChangeObserver(0))
                emailFieldError.observe(viewLifecycleOwner, ActionObserver(4, this@AuthLoginEmailFragment))
                passwordFieldError.observe(viewLifecycleOwner, ObserverRouter(2, this@AuthLoginEmailFragment))
                // Index 0 routes the login result to LoginEmailObserver. A user is passed to the
                // host, and null shows an error.
                loginSuccess.observe(viewLifecycleOwner, LoginEmailObserver(0, this, this@AuthLoginEmailFragment))
                idpLoginError.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.component.o_2(3, this@AuthLoginEmailFragment))
                multipleMembershipRequestCode.observe(viewLifecycleOwner, DispatchingObserver(4, this@AuthLoginEmailFragment))
                idpFetchSaTokenError.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.base.a_2(7, this@AuthLoginEmailFragment))
                loadUserDataError.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.base.b_2(5, this@AuthLoginEmailFragment))
            }
        }
        // The layout is inflated even when no view model could be built.
        return inflater.inflate(R.layout.fragment_auth_login_email, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a null viewModel these assignments pass null, which leaves the title and
        // description empty and the fields without hints.
        toolbarTitle?.text = viewModel?.toolbarTitle

        descriptionText?.text = viewModel?.descriptionText

        mailLayout?.hint = viewModel?.emailFieldHint

        passwordLayout?.hint = viewModel?.passwordFieldHint

        backButton?.setOnClickListener(com.adyen.checkout.card.o_2(4, this))

        scrollView?.let { UiUtils.setInsetsListener(it, false) }

        loginButton?.text = viewModel?.loginButtonText

        loginButton?.let {
            kotlin.jvm.internal.k_2.S0(it) {
                // Login runs in the view model. Its outcome comes back through loginSuccess and
                // the error LiveData observed in onCreateView.
                viewModel?.login()
            }
        }

        forgotPasswordButton?.text = viewModel?.forgotPasswordButtonText

        forgotPasswordButton?.let {
            kotlin.jvm.internal.k_2.S0(it) {
                (activity as? LoginEmailHost)?.onForgotPasswordRequested()
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Listeners are attached here, after super has restored the field text, so the restore
        // itself does not reach the watchers.
        val viewModel = this.viewModel ?: return

        mailInput?.apply {
            // The space-stripping watcher edits the field itself. The email watcher then forwards
            // each change to the view model.
            addTextChangedListener(SpaceStrippingTextWatcher(this))
            addTextChangedListener(EmailTextWatcher(viewModel.emailFieldChangeListener))
            // Restored text never went through the watchers. It is sent to the view model here,
            // followed by a simulated focus-lost event, so the view model's state matches what the
            // field shows.
            text.takeIf { !it.isNullOrEmpty() }?.let {
                viewModel.emailFieldChangeListener.invoke(it)
                viewModel.emailFieldFocusChangeListener.onFocusChange(this, false)
            }
            onFocusChangeListener = viewModel.emailFieldFocusChangeListener
        }

        passwordInput?.apply {
            addTextChangedListener(PasswordTextWatcher(viewModel.passwordFieldChangeListener))
            text.takeIf { !it.isNullOrEmpty() }?.let {
                viewModel.passwordFieldChangeListener.invoke(it)
                viewModel.passwordFieldFocusChangeListener.onFocusChange(this, false)
            }
            onFocusChangeListener = viewModel.passwordFieldFocusChangeListener
            // The keyboard's editor action on the password field is handled by the view model's
            // listener.
            setOnEditorActionListener(viewModel.passwordFieldEditorActionListener)
        }
    }
}
