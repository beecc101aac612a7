/*
 * Routes keyboard action-button presses from two text fields to the code that handles them. The
 * email handler passes every event to the registration view model. The name handler acts only on
 * the send action.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment as NameFragment

class EditorActionHandler(
    private val handler: AuthRegisterEmailViewModel
) : TextView.OnEditorActionListener {
    /**
     * Hands all three arguments to onEmailEditorAction and returns its result. That result tells
     * the field whether the action was consumed.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?) =
        handler.onEmailEditorAction(v, actionId, event)
}

class NameEditorActionHandler(
    private val fragment: NameFragment
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The send action calls doUpdate and is reported as consumed, even when viewModel is null.
        // Any other action returns false, so the field's default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            fragment.viewModel?.doUpdate()
            return true
        }
        return false
    }
}
