/*
 * Routes a failed Volley request by kind: 0 invokes target as a no-argument callback, 1 passes the
 * error to the checkout purchase-error handler, and any other value to the personal-details
 * request-error handler.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel

class ErrorResponseHandler(
    val kind: Int,
    val target: Any?,
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // Target must match its kind, or the cast throws ClassCastException.
        when (kind) {
            0 -> {
                val next = target as (() -> Unit)
                next.invoke()
            }
            1 -> {
                CheckoutFragmentViewModel.onPurchaseError(target as CheckoutFragmentViewModel, error)
            }
            else -> {
                MoreTabPersonalDetailsViewModel.onRequestError(target as MoreTabPersonalDetailsViewModel, error)
            }
        }
    }
}
