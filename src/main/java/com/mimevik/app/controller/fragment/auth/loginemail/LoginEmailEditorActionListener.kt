/*
 * Sends IME editor actions to one of two places. Kind 0 delegates to the email login view model's
 * password handler and returns its result. Any other kind treats the owner as the emergency
 * onboarding fragment, which submits its update on the send action. The Boolean tells the TextView
 * whether the action was consumed.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment

class LoginEmailEditorActionListener:TextView.OnEditorActionListener{
    private val kind:Int
    /**
     * Cast to AuthLoginEmailViewModel for kind 0 and to UserOnboardingEmergencyFragment for every
     * other kind.
     */
    private val owner:Any
    constructor(
        kind:Int,
        owner:Any
    ){
        this.kind=kind
        this.owner=owner
    }
    override fun onEditorAction(
        textView: TextView?,
        i: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        when (kind) {
            0 -> { return AuthLoginEmailViewModel.onPasswordEditorAction(owner as AuthLoginEmailViewModel,textView,i,keyEvent) }
            else -> {
                val DEFAULT_TEXT_ID=UserOnboardingEmergencyFragment.DEFAULT_TEXT_ID
                // The send action submits the update
                return if (i == EditorInfo.IME_ACTION_SEND) {
                    (owner as UserOnboardingEmergencyFragment).viewModel?.doUpdate()
                    // True is returned even when the fragment's view model is null and no update
                    // runs.
                    true
                } else {
                    // Other actions are reported as not consumed, so the TextView handles them by
                    // default.
                    false
                }
            }
            }
    }
}
