/*
 * Specializes the shared billing-address list screen for picking an address. It supplies this
 * screen's analytics name, view model class and adapter. When an address is chosen, it passes the
 * model, the host activity and a fixed key to c_2.w.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.choose

import androidx.navigation.fragment.c_2
import com.mimevik.app.controller.adapter.ChooseBillingAddressAdapter
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListFragment
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.Analytics

class ChooseBillingAddressFragment
    : ParentBillingAddressListFragment<ChooseBillingAddressViewModel>() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.BILLING_ADDRESS_CHOOSE

    override val viewModelClass = ChooseBillingAddressViewModel::class.java

    // Built on first access and then reused for the life of this fragment instance, across view
    // recreation.
    override val adapter: ChooseBillingAddressAdapter by lazy {
        ChooseBillingAddressAdapter()
    }

    // Only delegates to the parent; it adds no cleanup of its own.
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // If the fragment is no longer attached, activity is null and the choice is dropped without
    // notice.
    override fun onAddressChosen(billingAddressModel: BillingAddressModel) {
        // Hands the chosen address back to the caller under the "selected_billing_address" key
        activity?.let { c_2.w(it, billingAddressModel, "selected_billing_address") }
    }
}
