/*
 * Shows the More tab's account submenu, whose rows open personal details, billing addresses,
 * payment methods, password change and account deletion screens. onCreateView builds a
 * MoreTabAccountViewModel and observes changePasswordVisibility to hide or show the password row.
 * onViewCreated wires the back button and row taps, and onResume passes the fragment to
 * NoAccountManager.
 */
package com.mimevik.app.controller.fragment.tabmore.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.mybillingaddress.MoreTabViewBillingAddressesFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2
import kotlinx.android.synthetic.main.fragment_more_tab_account.*

class MoreTabAccountFragment : BackableNamedFragment() {

    private val analyticsScreen = Analytics.Screen.MORE_ACCOUNT

    override val analyticsName: Analytics.Screen get() {
        return analyticsScreen
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        deleteAccount?.visibility = View.VISIBLE

        // Without an attached activity no view model is created, so the password row keeps the
        // visibility set in its layout.
        activity?.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val factory = LokaliseAwareViewModelFactory(application, requestQueue, resources)
            // Scoped to this fragment, so the same view model comes back across configuration
            // changes; the factory supplies the application, queue and resources its constructor
            // needs.
            val viewModel = ViewModelProvider(this, factory).get(MoreTabAccountViewModel::class.java)
            // LiveData delivers only once the view lifecycle is started, which is after the layout
            // below is inflated, so the changePassword lookup then finds its view.
            viewModel.changePasswordVisibility.observe(viewLifecycleOwner, Observer { visible ->
                changePassword?.visibility = visible
            })
        }

        return inflater.inflate(R.layout.fragment_more_tab_account, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first, so the call repeats each time the screen
        // returns to the foreground.
        NoAccountManager.redirectWithTitleResource(this, R.string.more, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are set here because synthetic view lookups go through the fragment's view,
        // which exists only after onCreateView returns.
        super.onViewCreated(view, savedInstanceState)

        // header title
        toolbarTitle?.text = getString(R.string.app_more_tab_submenu_account_page_title)

        // back to menu
        backButton?.setOnClickListener { finishFragment(null, true) }

        // navigate to the representative fragments
        personalDetails?.let { layout -> k_2.S0(layout) { startFragment(PersonalDetailsFragment()) } }
        billingAddress?.let { layout -> k_2.S0(layout) { startFragment(MoreTabViewBillingAddressesFragment()) } }
        paymentMethods?.let { layout -> k_2.S0(layout) { startFragment(MoreTabPaymentMethodsFragment()) } }
        changePassword?.let { layout -> k_2.S0(layout) { startFragment(MoreTabUpdatePasswordFragment()) } }
        deleteAccount?.let { layout -> k_2.S0(layout) { startFragment(MoreTabDeleteAccountFragment()) } }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
