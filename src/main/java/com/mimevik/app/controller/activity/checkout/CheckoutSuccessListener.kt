/*
 * Forwards a successful Volley response to CheckoutActivityViewModel.onTaxCheckResponse, together
 * with the flag box and the two value boxes held since construction.
 */
package com.mimevik.app.controller.activity.checkout

import android.app.Application
import com.android.volley.Response
import com.mimevik.app.model.responses.ApiResponse
import kotlin.jvm.internal.Ref

/**
 * The Ref boxes are mutable holders, so whatever the handler writes into them is seen by other
 * code holding the same Ref instances.
 */
class CheckoutSuccessListener(
    private val flagRef: Ref.BooleanRef,
    private val viewModel: CheckoutActivityViewModel,
    private val firstValueRef: Ref.ObjectRef<Any>,
    private val application: Application,
    private val secondValueRef: Ref.ObjectRef<Any>
) : Response.Listener<ApiResponse<*>> {

    override fun onResponse(response: ApiResponse<*>) {
        CheckoutActivityViewModel.onTaxCheckResponse(flagRef, viewModel, firstValueRef, application, secondValueRef, response)
    }
}
