/*
 * Holds the fixed strings for the membership-already-in-use screen. Each is read once at
 * construction from the Resources passed in and kept as a plain value.
 */
package com.mimevik.app.controller.fragment.auth.membershipalreadyinuse

import android.app.Application
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.util.SpannableTextModel

class AuthMembershipAlreadyInUseViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r){

    val titleText = r.getString(R.string.app_auth_membership_already_in_use_title_text)

    val descriptionText = r.getString(R.string.app_auth_membership_already_in_use_description_text)

    /**
     * The fragment makes clickableText tappable within fullText, so these two strings go together.
     */
    val signInButtonModel = SpannableTextModel(
        fullText = r.getString(R.string.app_auth_membership_already_in_use_action_text),
        clickableText = r.getString(R.string.app_auth_membership_already_in_use_action_clickable_text),
        null
    )

    val continueButtonText = r.getString(R.string.app_auth_membership_already_in_use_continue_button_text)
}
