/*
 * Shows the screen for a membership already in use: a title, a description, a sentence with a
 * tappable sign-in part, and a continue button. The texts come from a view model obtained in
 * onCreateView and are read once in onViewCreated; no LiveData is observed. Both actions are
 * handed to the host activity through the nested Listener interface, and showBackButton is
 * overridden to return false.
 */
package com.mimevik.app.controller.fragment.auth.membershipalreadyinuse

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2

class AuthMembershipAlreadyInUseFragment : BackableNamedFragment() {

    override val analyticsName = Analytics.Screen.AUTH_MEMBERSHIP_ALREADY_IN_USE
    override val showBackButton: Boolean
        get() = false

    internal var viewModel: AuthMembershipAlreadyInUseViewModel? = null

    /**
     * The activity is looked up with a safe cast at each tap, so a host that does not implement
     * this interface makes both taps no-ops.
     */
    interface Listener {

        fun onSignInClicked()

        fun onContinueClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let { application ->
            val singleton = VolleySingleton.getInstance(application)
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(application, singleton.requestQueue, resources)
            )
                .get(AuthMembershipAlreadyInUseViewModel::class.java)
        }
        return inflater.inflate(R.layout.fragment_auth_membership_already_in_use, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.welcomeMessage)?.apply { text = viewModel?.titleText }
        view.findViewById<TextView>(R.id.descriptionText)?.apply { text = viewModel?.descriptionText }

        val signInButtonModel = viewModel?.signInButtonModel
        view.findViewById<TextView>(R.id.actionText)?.apply {
            // When the view model is null, the full sentence and the clickable part both fall back
            // to an empty string.
            text = SpannableString(signInButtonModel?.fullText ?: "").apply {
                // The span is added to this SpannableString before apply returns it, so the
                // TextView receives the marked text. requireView finds the same actionText view
                // that is being configured.
                UiUtils.setClickableSpan(
                    spannableString = this,
                    clickableSequence = signInButtonModel?.clickableText ?: "",
                    selectableTextView = requireView().findViewById(R.id.actionText)
                ) { (activity as? Listener)?.onSignInClicked() }
            }
        }

        // The continueButton ID is looked up twice: first as a TextView to set its label, then as
        // an AnimatedButton to attach the click.
        view.findViewById<TextView>(R.id.continueButton)?.apply { text = viewModel?.continueButtonText }
        view.findViewById<AnimatedButton>(R.id.continueButton)?.apply {
            k_2.S0(this) {
                (activity as? Listener)?.onContinueClicked()
            }
        }
    }
}
