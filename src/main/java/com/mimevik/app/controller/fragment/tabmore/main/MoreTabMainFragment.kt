/*
 * Shows the More tab by creating two view models, binding their LiveData to the layout's rows and
 * loader, and wiring each row's click handling once the view exists. Data flows one way, from
 * MoreTabMainViewModel and AppDataViewModel into view text and visibility. Links to open come back
 * as events, which this fragment turns into view intents with the stored country code appended.
 * The view models and their observers are set up in onCreateView, and the row wiring happens
 * afterwards in onViewCreated. A reported configuration change restarts the fragment instead of
 * adjusting the existing views.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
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
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleyUtil
import com.android.volley.VolleyError
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2
import kotlinx.android.synthetic.main.fragment_more_tab_main.*

class MoreTabMainFragment : BackableNamedFragment() {
    companion object {
        const val TAB_INDEX = 0
    }

    // This is the root screen of its tab, so no back button is shown.
    override val showBackButton = false

    override val analyticsName = Analytics.Screen.MORE_MAIN

    // Assigned in onCreateView only when the fragment has an activity and application; as a
    // lateinit field, reading it before that throws.
    lateinit var mainViewModel: MoreTabMainViewModel
    lateinit var appDataViewModel: AppDataViewModel

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every reported configuration change rebuilds the fragment through restartFragment
        // instead of letting the current views adapt.
        restartFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both view models are created only while the fragment is attached to an activity, but the
        // layout is inflated either way.
        activity?.application?.let { application ->
            val factory = LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
            )

            // View references use safe calls because a synthetic lookup gives null when the view
            // is absent; the Int values are View visibility constants.
            mainViewModel = ViewModelProvider(this, factory)[MoreTabMainViewModel::class.java].apply {
                // This loader stream and the AppDataViewModel one drive the same loader view, so
                // whichever emits last decides its visibility.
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
                        viewLifecycleOwner, Observer { penalty?.visibility = it }
                )

                membershipVisibility.observe(
                        viewLifecycleOwner, Observer { membership?.visibility = it }
                )

                referFriendVisibility.observe(
                        viewLifecycleOwner, Observer { referFriend?.visibility = it }
                )

                tAndcsVisibility.observe(
                        viewLifecycleOwner, Observer { tAndCs?.visibility = it }
                )

                privacyPolicyVisibility.observe(
                        viewLifecycleOwner, Observer { privacyPolicy?.visibility = it }
                )

                healthPolicyVisibility.observe(
                        viewLifecycleOwner, Observer { healthPolicy?.visibility = it }
                )

                faqVisibility.observe(
                        viewLifecycleOwner, Observer { faq?.visibility = it }
                )
                
                careersVisibility.observe(
                        viewLifecycleOwner, Observer { careers?.visibility = it }
                )
                
                // Every link the view model emits is opened with the stored country code as an
                // extra path segment, unless a segment already equals it.
                openLinkEvent.observe(
                        viewLifecycleOwner, Observer { startActivity(getEmbeddedIntent(it, withCountrySubpath = true)) }
                )
            }

            // A separate factory with the same arguments backs the app-data view model.
            val appDataFactory = LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    resources
            )

            appDataViewModel = ViewModelProvider(this, appDataFactory)[AppDataViewModel::class.java].apply {
                showLoader.observe(
                        viewLifecycleOwner, Observer { dispatchShowLoader(it) }
                )

                // Country change failures go through the same Volley error path as other request
                // errors.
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
        // Runs on every resume, not only the first, so returning to this tab repeats the
        // no-account redirect with the More title.
        NoAccountManager.redirectWithTitleResource(this, R.string.more, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarTitle?.text = getString(R.string.more)
        currentVersion?.text = getString(R.string.app_version_x, "2.1.4 - 1730951604")
        // Each row found in the layout is passed to k_2.S0 with its own MoreTabMainFragmentUi
        // handler holding this fragment; rows missing from the layout are skipped.
        account?.let { k_2.S0(it, MoreTabMainFragmentUi1(this)) }
        penalty?.let { k_2.S0(it, MoreTabMainFragmentUi2(this)) }
        country?.let { k_2.S0(it, MoreTabMainFragmentUi3(this)) }
        membership?.let { k_2.S0(it, MoreTabMainFragmentUi4(this)) }
        darkMode?.let { k_2.S0(it, MoreTabMainFragmentUi5(this)) }
        distanceUnit?.let { k_2.S0(it, MoreTabMainFragmentUi6(this)) }
        notifications?.let { k_2.S0(it, MoreTabMainFragmentUi7(this)) }
        btnSendFeedback?.let { k_2.S0(it, MoreTabMainFragmentUi8(this)) }
        referFriend?.let { k_2.S0(it, MoreTabMainFragmentUi9(this)) }
        logout?.let { k_2.S0(it, MoreTabMainFragmentUi10(this)) }
        tAndCs?.let { k_2.S0(it, MoreTabMainFragmentUi11(this)) }
        privacyPolicy?.let { k_2.S0(it, MoreTabMainFragmentUi12(this)) }
        healthPolicy?.let { k_2.S0(it, MoreTabMainFragmentUi13(this)) }
        faq?.let { k_2.S0(it, MoreTabMainFragmentUi14(this)) }
        careers?.let { k_2.S0(it, MoreTabMainFragmentUi15(this)) }
    }

    fun dispatchShowLoader(visibility: Int) {
        // Nothing happens when getLoader returns null.
        getLoader()?.visibility = visibility
    }

    fun dispatchError(error: VolleyError) {
        // Errors are dropped when the fragment has no activity; otherwise the body is read against
        // ApiErrorResponseTypeToken's type.
        activity?.let { VolleyUtil.handleError(it, error, null, false, false, ApiErrorResponseTypeToken().type) }
    }

    /**
     * Intent that opens a settings link; withCountrySubpath adds the stored country code as the
     * last path segment when the link does not carry it yet.
     */
    fun getEmbeddedIntent(url: String?, withCountrySubpath: Boolean): Intent {
        // A null url becomes an empty Uri, which has no path segments.
        var uri = Uri.parse(url ?: "")
        val countryCode = UserStorage.getCountryCode(context)?.lowercase()
        // The check compares whole path segments: with stored code "GB", a link with path /help
        // becomes /help/gb, while /gb/help stays as it is. If no code is stored or
        // withCountrySubpath is false, the link is used as given.
        if (withCountrySubpath && !countryCode.isNullOrEmpty() && !uri.pathSegments.contains(countryCode)) {
            uri = uri.buildUpon().appendPath(countryCode).build()
        }
        return Intent(Intent.ACTION_VIEW, uri)
    }
}
