/*
 * Click handler that forwards the tap to the host activity's OnBackPressedDispatcher; nothing
 * happens once the fragment has no activity.
 */
package com.mimevik.app.controller.fragment.checkout

import android.view.View
import androidx.activity.OnBackPressedDispatcher

internal class BackClickAction(val fragment: CheckoutFragment) : (View) -> Unit {
    operator override fun invoke(it: View) {
        val host: CheckoutFragment = fragment
        val it: OnBackPressedDispatcher? = host.activity?.onBackPressedDispatcher
        it?.onBackPressed()
    }
}
