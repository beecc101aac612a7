/*
 * Builds the screen where the user picks sign-in, sign-up, skip or Facebook login, driven by
 * AuthEntryChoiceViewModel. onCreateView gets the view model and subscribes to its LiveData
 * streams, which set the loader, title, button texts, visibility and enabled state, and the tandc
 * and parq checkbox rows. onViewCreated then sends checkbox and switch taps back to the view model
 * and hands the three buttons to country pickers. Facebook login results come in through
 * onActivityResult into callbackManager. Outcomes reach the host activity only through
 * AuthEntryChoiceListener.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.setClickableSpan
import com.mimevik.app.util.volley.VolleySingleton
import com.facebook.internal.CallbackManagerImpl
import kotlin.jvm.internal.k_2

/**
 * Screen with choice to log in or to sign up
 */
class AuthEntryChoiceFragment : BackableNamedFragment() {
    /**
     * Null until onCreateView creates it, and it stays null when the fragment has no activity
     * application. The click listeners and FacebookLoginCountryListener reach it through null
     * checks, so taps made before then do nothing.
     */
    var viewModel: AuthEntryChoiceViewModel? = null
    /**
     * Only a true value is acted on: onCreateView passes it to setSignIn once and clears it. A
     * false value is never forwarded.
     */
    internal var pendingSignIn: Boolean = false
    override val analyticsName = Analytics.Screen.AUTH_ENTRY_CHOICE
    /**
     * Shared with FacebookLoginCountryListener, which registers the view model as the login
     * callback on it; onActivityResult feeds it the login results.
     */
    val callbackManager = CallbackManagerImpl()
    var isActive = true

    /**
     * Forwards every activity result to callbackManager. Without this, the Facebook login started
     * by FacebookLoginCountryListener would never report back to the view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let {
            // The view model is scoped to this fragment and built by a factory given the
            // application, the shared Volley request queue and resources. The observers below find
            // their views through view when values arrive, because LiveData only delivers to
            // started observers, and by then the layout inflated at the end of this method is
            // attached.
            val model = ViewModelProvider(this, LokaliseAwareViewModelFactory(it, VolleySingleton.getInstance(it).requestQueue, resources))
                .get(AuthEntryChoiceViewModel::class.java)
            // Treats show as a count: null counts as 0 and hides the loader, and any positive
            // value, such as 2, shows it.
            model.showLoader.observe(viewLifecycleOwner, Observer<Int> { show ->
                view?.findViewById<View>(R.id.loader)?.visibility = if ((show ?: 0) > 0) View.VISIBLE else View.GONE
            })
            model.titleText.observe(viewLifecycleOwner, Observer {
                view?.findViewById<TextView>(R.id.titleTextview)?.text = it
            })
            model.buttonFacebookVisibility.observe(viewLifecycleOwner, Observer {
                view?.findViewById<AnimatedButton>(R.id.buttonFacebook)?.visibility = it
            })
            // Only a non-null text is applied; a null model or text leaves the current label in
            // place.
            model.buttonFacebookModel.observe(viewLifecycleOwner, Observer { buttonFacebookModel ->
                buttonFacebookModel?.text?.let { view?.findViewById<AnimatedButton>(R.id.buttonFacebook)?.text = it }
            })
            // A null copy hides the button.
            model.buttonEmailCopy.observe(viewLifecycleOwner, Observer { content ->
                content?.let { view?.findViewById<AnimatedButton>(R.id.buttonEmail)?.text = it }
                view?.findViewById<AnimatedButton>(R.id.buttonEmail)?.visibility = if (content != null) View.VISIBLE else View.GONE
            })
            // Null values are skipped; every other value is passed to the onChanged of an h_2
            // built with 3 and this fragment.
            model.switchPageModel.observe(viewLifecycleOwner, Observer { switchModel ->
                switchModel?.let { com.adyen.checkout.dropin.ui.component.h_2(3, this@AuthEntryChoiceFragment).onChanged(it) }
            })
            // A null model hides the tandc row. Otherwise the row is shown and its text is rebuilt
            // as a SpannableString. Only clickableText is made tappable, and only when link is
            // set; a tap opens the link with ACTION_VIEW.
            model.tandcModel.observe(viewLifecycleOwner, Observer<SpannableTextModel?> { tandcModel ->
                if (tandcModel == null) {
                    view?.findViewById<LinearLayout>(R.id.checkboxContainerTandc)?.visibility = View.GONE
                } else {
                    view?.findViewById<LinearLayout>(R.id.checkboxContainerTandc)?.visibility = View.VISIBLE

                    view?.findViewById<TextView>(R.id.tvCheckBoxTextTandc)?.let {
                        val spannableString = SpannableString(tandcModel.fullText)
                        spannableString.let { spannable ->
                            if (tandcModel.link != null) {
                                setClickableSpan(spannable, tandcModel.clickableText, view?.findViewById(R.id.tvCheckBoxTextTandc)) {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tandcModel.link)))
                                }
                            }
                        }
                        it.text = spannableString
                    }
                }
            })
            // Handled the same way as tandcModel, but for the parq row and its own views.
            model.parqModel.observe(viewLifecycleOwner, Observer<SpannableTextModel?> { parqModel ->
                if (parqModel == null) {
                    view?.findViewById<LinearLayout>(R.id.checkboxContainerParq)?.visibility = View.GONE
                } else {
                    view?.findViewById<LinearLayout>(R.id.checkboxContainerParq)?.visibility = View.VISIBLE

                    view?.findViewById<TextView>(R.id.tvCheckBoxTextParq)?.let {
                        val spannableString = SpannableString(parqModel.fullText)
                        spannableString.let { spannable ->
                            if (parqModel.link != null) {
                                setClickableSpan(spannable, parqModel.clickableText, view?.findViewById(R.id.tvCheckBoxTextParq)) {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(parqModel.link)))
                                }
                            }
                        }
                        it.text = spannableString
                    }
                }
            })

            // A null value enables all three buttons. A false value disables them and dims them to
            // 0.6 alpha; true restores alpha 1.
            model.buttonsEnabled.observe(viewLifecycleOwner, Observer {
                view?.findViewById<AnimatedButton>(R.id.buttonSkip)?.isEnabled = it ?: true
                view?.findViewById<AnimatedButton>(R.id.buttonFacebook)?.isEnabled = it ?: true
                view?.findViewById<AnimatedButton>(R.id.buttonEmail)?.isEnabled = it ?: true
                view?.findViewById<AnimatedButton>(R.id.buttonSkip)?.alpha = if (it) 1F else 0.6F
                view?.findViewById<AnimatedButton>(R.id.buttonEmail)?.alpha = if (it) 1F else 0.6F
                view?.findViewById<AnimatedButton>(R.id.buttonFacebook)?.alpha = if (it) 1F else 0.6F
            })

            // All three error streams show the same Facebook authentication toast, whatever value
            // they carry.
            model.idpFacebookLoginError.observe(viewLifecycleOwner, Observer {
                Toast.makeText(requireContext(), R.string.error_authentication_facebook_title, Toast.LENGTH_LONG).show()
            })

            model.facebookSdkError.observe(viewLifecycleOwner, Observer {
                Toast.makeText(requireContext(), R.string.error_authentication_facebook_title, Toast.LENGTH_LONG).show()
            })

            model.loadUserDataError.observe(viewLifecycleOwner, Observer {
                Toast.makeText(requireContext(), R.string.error_authentication_facebook_title, Toast.LENGTH_LONG).show()
            })
            // The loaded user reaches the host only if it implements AuthEntryChoiceListener;
            // otherwise it is dropped.
            model.facebookLoginSuccess.observe(viewLifecycleOwner, Observer { getListener()?.onUserLoaded(it) })

            // Apply a sign-in request made before the view model was created
            if (pendingSignIn) {
                model.setSignIn(pendingSignIn)
                pendingSignIn = false
            }
            // Published only after every observer above is attached.
            viewModel = model
        }

        return inflater.inflate(R.layout.fragment_auth_entry_choice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each change in checkbox state is pushed into the view model; the listener does nothing
        // while viewModel is null.
        requireView().findViewById<CheckBox>(R.id.checkboxTandc).setOnCheckedChangeListener { _, isChecked ->
            viewModel?.toggleTandc(isChecked)
        }


        requireView().findViewById<CheckBox>(R.id.checkboxParq).setOnCheckedChangeListener { _, isChecked ->

            viewModel?.toggleParq(isChecked)

        }

        // Each of the three buttons is passed to k_2.S0 together with a picker built on this
        // fragment.
        requireView().findViewById<AnimatedButton>(R.id.buttonSkip)?.let { k_2.S0(it, SignInCountryPicker(this)) }
        requireView().findViewById<AnimatedButton>(R.id.buttonEmail)?.let { k_2.S0(it, SignUpOrSignInCountryPicker(this)) }
        requireView().findViewById<AnimatedButton>(R.id.buttonFacebook)?.let { k_2.S0(it, FacebookLoginCountryPicker(this)) }
        // A tap flips the view model between sign-in and sign-up.
        requireView().findViewById<TextView>(R.id.switchTextview).setOnClickListener { viewModel?.switchSignInSignUp() }

    }

    /** Shows a checkbox row with its text; the clickable part opens the model's link when it has one. */
    private fun bindCheckboxText(containerId: Int, textId: Int, model: SpannableTextModel) {
        view?.findViewById<LinearLayout>(containerId)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(textId)?.let {
            val spannableString = SpannableString(model.fullText)
            // Without a link, the text is set plainly with no clickable part.
            if (model.link != null) {
                setClickableSpan(spannableString, model.clickableText, it) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.link)))
                }
            }
            it.text = spannableString
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Static entry points that bind the tandc and parq rows through bindCheckboxText, using
         * the same view ids as the observers in onCreateView.
         */
        @JvmStatic
        fun actionBindTandCText(fragment: AuthEntryChoiceFragment, tandcModel: SpannableTextModel) =
            fragment.bindCheckboxText(R.id.checkboxContainerTandc, R.id.tvCheckBoxTextTandc, tandcModel)

        @JvmStatic
        fun bindParqText(fragment: AuthEntryChoiceFragment, parqModel: SpannableTextModel) =
            fragment.bindCheckboxText(R.id.checkboxContainerParq, R.id.tvCheckBoxTextParq, parqModel)
    }

    /**
     * Null while the fragment is detached or when the host does not implement the interface. Every
     * caller uses a safe call, so the event is then dropped.
     */
    fun getListener(): AuthEntryChoiceListener? {
        return activity as? AuthEntryChoiceListener
    }

    /**
     * onUserLoaded receives the Facebook login user, and SignInCountryListener calls
     * onCountryCodeChosen. SignUpOrSignInCountryListener picks the sign-up or sign-in variant from
     * the view model's isSignUp.
     */
    interface AuthEntryChoiceListener {


        fun onUserLoaded(user: UserModel)


        fun onSignUpCountrySelected(country: String)


        fun onSignInCountrySelected(country: String)


        fun onCountryCodeChosen(country: String)

    }


}
