/*
 * Click handler that calls verifyPromoCode on the view model, then calls
 * KeyboardUtils.hideKeyboard with the host activity.
 */
package com.mimevik.app.controller.fragment.checkout

import android.view.View
import androidx.fragment.app.FragmentActivity
import keyboard.KeyboardUtils

internal class VerifyPromoAction(val fragment: CheckoutFragment) : (View) -> Unit {
    operator override fun invoke(it: View) {
        val host: CheckoutFragment = fragment
        val model: CheckoutFragmentViewModel? = host.viewModel
        model?.verifyPromoCode()
        val owner: CheckoutFragment = fragment
        val it: FragmentActivity? = owner.activity
        // The keyboard call runs even when the view model is null, but is skipped once the
        // fragment has no activity.
        it?.let { KeyboardUtils.hideKeyboard(it) }
    }
}
