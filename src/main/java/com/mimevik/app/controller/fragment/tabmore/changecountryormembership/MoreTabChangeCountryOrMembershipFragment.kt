/*
 * Screen for changing country or membership, which works by logging the user out. onCreateView
 * creates the fragment-scoped MoreTabChangeCountryOrMembershipViewModel. onViewCreated copies its
 * title, body and button texts into the layout and wires the back and relogin buttons. The relogin
 * path logs the request, records an event and asks HomeActivity to log out.
 */
package com.mimevik.app.controller.fragment.tabmore.changecountryormembership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.manager.LogManager
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2

class MoreTabChangeCountryOrMembershipFragment : BackableNamedFragment() {

    /**
     * Null if no application was reachable in onCreateView; the title, body and button then
     * receive null text.
     */
    private var viewModel: MoreTabChangeCountryOrMembershipViewModel? = null

    override val analyticsName: Analytics.Screen = Analytics.Screen.CHANGE_COUNTRY_OR_MEMBERSHIP

    /* Create Views */

    @Suppress("RedundantNullableReturnType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val viewModelFactory = LokaliseAwareViewModelFactory(application, requestQueue, this.resources)

            val viewModel = ViewModelProvider(this, viewModelFactory)[MoreTabChangeCountryOrMembershipViewModel::class.java]

            this.viewModel = viewModel
        }
        return inflater.inflate(R.layout.fragment_more_tab_change_country_or_membership, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.title)?.text = this.viewModel?.titleText
        view.findViewById<TextView>(R.id.body)?.text = this.viewModel?.bodyText
        view.findViewById<AnimatedButton>(R.id.reloginButton)?.text = this.viewModel?.reloginButtonText
        view.findViewById<ImageButton>(R.id.backButton)?.let { backButton ->
            k_2.S0(backButton) {
                this.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
        view.findViewById<AnimatedButton>(R.id.reloginButton)?.let { reloginButton ->
            k_2.S0(reloginButton) {
                performChangeCountryOrMembershipButtonEvent()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs three steps in order: an info log flagged to be sent to Datadog, then an
     * app_event_user_logged_out event carrying event=change_country_or_membership_clicked, then
     * the logout. The event is skipped when the fragment has no activity.
     */
    private fun performChangeCountryOrMembershipButtonEvent() {
        LogManager.info(name(), "asked to be logout after: changeCountryOrMembershipButtonEvent", sendToDatadog = true)

        this.activity?.let { activity ->
            val params = Bundle().apply {
                putString("event", "change_country_or_membership_clicked")
            }

            k_2.b1(activity, "app_event_user_logged_out", params)
        }

        // Logout happens only when the host is HomeActivity; under any other host the button just
        // logs and records the event.
        if(activity is HomeActivity)
            (activity as HomeActivity).logout(null)
    }
}
