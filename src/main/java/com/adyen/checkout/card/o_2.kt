package com.adyen.checkout.card

import android.view.View
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import onboarding.OnboardingDateOfBirthFragment

/** Click listener whose handler is chosen by [kind], acting on [target]. */
class o_2(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // The sign-in form's back arrow hands the press to the activity's back dispatcher.
            4 -> (target as AuthLoginEmailFragment).activity?.onBackPressedDispatcher?.onBackPressed()
            // If viewModel is null, the click does nothing.
            6 -> (target as HomeTabSearchResultFragment).viewModel?.onClearTopic()
            9 -> (target as OnboardingDateOfBirthFragment).viewModel?.storeUser()
        }
    }
}
