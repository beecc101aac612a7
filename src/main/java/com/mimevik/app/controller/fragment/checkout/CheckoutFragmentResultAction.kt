package com.mimevik.app.controller.fragment.checkout

import android.content.Intent
import com.mimevik.app.controller.activity.checkout.CheckoutActivity

internal class CheckoutFragmentResultAction(val fragment: CheckoutFragment, val checkoutActivity: CheckoutActivity) : () -> Unit {
    operator override fun invoke() {
        // Screen tracking runs first, before the result is set and the activity closes.
        fragment.trackScreen()
        val host: CheckoutActivity = checkoutActivity
        // Hands a fixed result code back to the caller before closing the checkout
        host.setResult(12345, Intent())
        host.finish()
    }
}
