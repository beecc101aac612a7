/*
 * Gives the choose-address screen its view model. It passes the application, Volley request queue
 * and resources through to the shared list view model and sets only the toolbar title.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.choose

import android.app.Application
import android.content.res.Resources
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListViewModel
import com.android.volley.RequestQueue as g_2

class ChooseBillingAddressViewModel(
    application: Application,
    requestQueue: g_2,
    resources: Resources
) : ParentBillingAddressListViewModel(application, requestQueue, resources) {

    /**
     * Read from resources once, when the view model is built, and not refreshed afterwards.
     */
    override val toolbarTitle: String = resources.getString(R.string.app_billing_address_choose_title)
}
