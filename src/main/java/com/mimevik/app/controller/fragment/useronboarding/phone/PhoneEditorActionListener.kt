/*
 * Lets the keyboard's Send action submit the phone number through the fragment's view model and
 * consume the event; any other action returns false for default handling.
 */
package com.mimevik.app.controller.fragment.useronboarding.phone

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class PhoneEditorActionListener(private val fragment: UserOnboardingPhoneFragment) :
	TextView.OnEditorActionListener {
	override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		return if (actionId == EditorInfo.IME_ACTION_SEND) {
			fragment.viewModel?.updateUser()
			true
		} else {
			false
		}
	}
}
