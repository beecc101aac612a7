/*
 * Forwards a failed Volley request to CheckoutActivityViewModel.onTaxCheckError, passing on the
 * application, the view model and the shared flag box unchanged.
 */
package com.mimevik.app.controller.activity.checkout

import android.app.Application
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlin.jvm.internal.Ref

class CheckoutErrorListener(
    private val application: Application,
    private val viewModel: CheckoutActivityViewModel,
    private val flagRef: Ref.BooleanRef
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        CheckoutActivityViewModel.onTaxCheckError(application, viewModel, flagRef, error)
    }
}
