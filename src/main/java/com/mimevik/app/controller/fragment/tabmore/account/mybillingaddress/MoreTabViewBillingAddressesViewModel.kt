/*
 * Reuses the shared billing address list view model and only sets the toolbar title. The title is
 * read once from resources when the view model is built, so later resource changes do not reach
 * it.
 */
package com.mimevik.app.controller.fragment.tabmore.account.mybillingaddress

import android.app.Application
import android.content.res.Resources
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListViewModel
import com.mimevik.app.celebrityfitness.R
import com.android.volley.RequestQueue

class MoreTabViewBillingAddressesViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : ParentBillingAddressListViewModel(application, requestQueue, r) {

    override val toolbarTitle: String = r.getString(R.string.app_billing_address_choose_title)
}
