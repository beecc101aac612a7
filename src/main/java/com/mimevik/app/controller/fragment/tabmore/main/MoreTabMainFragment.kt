package com.mimevik.app.controller.fragment.tabmore.main

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.viewModel.AppDataViewModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2
import kotlinx.android.synthetic.main.fragment_more_tab_main.*

class MoreTabMainFragment : BackableNamedFragment() {
    companion object {
        const val TAB_INDEX = 0
    }

    override val showBackButton = false

    override val analyticsName = Analytics.Screen.MORE_MAIN

    lateinit var mainViewModel: MoreTabMainViewModel
    lateinit var appDataViewModel: AppDataViewModel

    // Rebuilds the fragment so the layout and strings are reloaded for the new configuration
    // instead of kept from the old one.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        restartFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both view models are assigned only when an application is reachable; otherwise the
        // lateinit fields stay unset and reading them throws.
        activity?.application?.let { application ->
            val factory = LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
            )

            // Observers are bound to the view lifecycle, so they stop with the view and are
            // registered again on each onCreateView. Safe calls leave a view alone when it is
            // absent from the layout.
            mainViewModel = ViewModelProvider(this, factory)[MoreTabMainViewModel::class.java].apply {
                showLoader.observe(
                        viewLifecycleOwner, Observer { dispatchShowLoader(it) }
                )

                currentDistanceUnitText.observe(
                        viewLifecycleOwner, Observer { currentDistanceUnit?.text = it }
                )

                currentCountryText.observe(
                        viewLifecycleOwner, Observer { currentCountry?.text = it }
                )

                penaltyVisibility.observe(
                        viewLifecycleOwner, Observer { penalty?.isVisible = it }
                )

                membershipVisibility.observe(
                        viewLifecycleOwner, Observer { membership?.isVisible = it }
                )

                referFriendVisibility.observe(
                        viewLifecycleOwner, Observer { referFriend?.isVisible = it }
                )

                tAndcsVisibility.observe(
                        viewLifecycleOwner, Observer { tAndCs?.isVisible = it }
                )

                privacyPolicyVisibility.observe(
                        viewLifecycleOwner, Observer { privacyPolicy?.isVisible = it }
                )

                healthPolicyVisibility.observe(
                        viewLifecycleOwner, Observer { healthPolicy?.isVisible = it }
                )

                faqVisibility.observe(
                        viewLifecycleOwner, Observer { faq?.isVisible = it }
                )
                
                careersVisibility.observe(
                        viewLifecycleOwner, Observer { careers?.isVisible = it }
                )
                
                // Links are opened with the country subpath added.
                openLinkEvent.observe(
                        viewLifecycleOwner, Observer { startActivity(getEmbeddedIntent(it, withCountrySubpath = true)) }
                )
            }

            val appDataFactory = LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
            )

            // Both view models drive the same loader, so either one can show or hide it.
            appDataViewModel = ViewModelProvider(this, appDataFactory)[AppDataViewModel::class.java].apply {
                showLoader.observe(
                        viewLifecycleOwner, Observer { dispatchShowLoader(it) }
                )

                changeCountryError.observe(
                        viewLifecycleOwner, Observer { dispatchError(it) }
                )
            }
        }

        return inflater.inflate(R.layout.fragment_more_tab_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, not only on first display, so returning to this tab repeats the
        // redirect check.
        NoAccountManager.redirectWithTitleResource(this, R.string.more, false)
    }

    // Click listeners are attached again each time because a new view hierarchy carries none of
    // the old ones. Each listener receives this fragment.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarTitle?.text = getString(R.string.more)
        currentVersion?.text = getString(R.string.app_version_x, "2.1.4 - 1730951604")
        account?.let { k_2.S0(it, AccountClickListener(this)) }
        penalty?.let { k_2.S0(it, PenaltyClickListener(this)) }
        country?.let { k_2.S0(it, CountryClickListener(this)) }
        membership?.let { k_2.S0(it, MembershipClickListener(this)) }
        darkMode?.let { k_2.S0(it, DarkModeClickListener(this)) }
        distanceUnit?.let { k_2.S0(it, DistanceUnitClickListener(this)) }
        notifications?.let { k_2.S0(it, NotificationsClickListener(this)) }
        btnSendFeedback?.let { k_2.S0(it, SendFeedbackClickListener(this)) }
        referFriend?.let { k_2.S0(it, ReferFriendClickListener(this)) }
        logout?.let { k_2.S0(it, LogoutClickListener(this)) }
        tAndCs?.let { k_2.S0(it, TAndCsClickListener(this)) }
        privacyPolicy?.let { k_2.S0(it, PrivacyPolicyClickListener(this)) }
        healthPolicy?.let { k_2.S0(it, HealthPolicyClickListener(this)) }
        faq?.let { k_2.S0(it, FaqClickListener(this)) }
        careers?.let { k_2.S0(it, CareersClickListener(this)) }
    }
}
