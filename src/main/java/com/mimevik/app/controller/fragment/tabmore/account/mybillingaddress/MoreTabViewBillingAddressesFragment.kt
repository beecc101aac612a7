/*
 * Shows the user's billing addresses in the More tab by filling in the hooks of
 * ParentBillingAddressListFragment: the view model class, analytics screen and adapter. Picking an
 * address opens CreateUpdateBillingAddressFragment with that address in its arguments.
 */
package com.mimevik.app.controller.fragment.tabmore.account.mybillingaddress

import android.os.Bundle
import com.mimevik.app.controller.adapter.BillingAddressAdapter
import com.mimevik.app.controller.adapter.BillingAddressAdapter2
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListFragment
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.Analytics

class MoreTabViewBillingAddressesFragment : ParentBillingAddressListFragment<MoreTabViewBillingAddressesViewModel>() {

    /**
     * Built lazily once per fragment instance. The adapter property below always returns this same
     * object as a BillingAddressAdapter, which only compiles while BillingAddressAdapter2 is a
     * subtype of it.
     */
    private val addressAdapter by lazy { BillingAddressAdapter2() }

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_BILLING_ADDRESS_LIST

    override val viewModelClass: Class<MoreTabViewBillingAddressesViewModel> get() =
        MoreTabViewBillingAddressesViewModel::class.java

    override val adapter: BillingAddressAdapter get() = addressAdapter

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAddressChosen(billingAddressModel: BillingAddressModel) {
        val fragment = CreateUpdateBillingAddressFragment()
        val bundle = Bundle().apply {
            // Stored as Serializable under the key "billing_address". A rename has to match
            // wherever the create/update screen reads its arguments.
            putSerializable("billing_address", billingAddressModel)
        }
        fragment.arguments = bundle

        startFragment(fragment)
    }
}
