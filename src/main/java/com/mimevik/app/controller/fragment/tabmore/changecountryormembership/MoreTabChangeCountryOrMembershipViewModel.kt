/*
 * Supplies the title, body and button texts for the change country or membership screen, each
 * resolved once from the given Resources when the view model is built. Because the view model is
 * fragment-scoped, the texts stay as first resolved; the fragment reads them in onViewCreated.
 */
package com.mimevik.app.controller.fragment.tabmore.changecountryormembership

import android.app.Application
import android.content.res.Resources
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.android.volley.RequestQueue as g_2

class MoreTabChangeCountryOrMembershipViewModel(
    application: Application,
    private val requestQueue: g_2,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {

    val titleText: String = r.getString(R.string.app_more_change_country_or_membership_title_text)
    val bodyText: String = r.getString(R.string.app_more_change_country_or_membership_body_text)
    val reloginButtonText: String = r.getString(R.string.app_more_change_country_or_membership_button_text)
}
