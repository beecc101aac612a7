/*
 * Handles a Volley success for two owners, chosen by kind. Kind 0 treats the owner as a
 * CanInteractWithIdpImpl finishing an email sign-up. Any other kind treats it as
 * BillingAddressViewModel2 finishing an address delete. Both branches lower their owner's counter
 * by one and call onSuccess(Unit).
 */
package com.mimevik.app.controller.viewmodelutil

import android.os.Bundle
import androidx.emoji2.text.o_2
import com.android.volley.Response
import com.mimevik.app.model.responses.ApiResponse

class CallbackResponseListener(val owner: Any,
                               val callbacks: RequestCallbacks<Unit>,
                               val kind: Int) :
    Response.Listener<Any?> {
    override fun onResponse(value: Any?) {
        when (kind) {
            0 -> {
                (owner as CanInteractWithIdpImpl).apply {
                    // loading must already hold a number here, because a null value makes the cast
                    // throw.
                    loading.value = (loading.value as Number).toInt() - 1

                    val bundle = Bundle()
                    bundle.putString("method", "email")
                    kotlin.jvm.internal.k_2.b1(application, "sign_up", bundle)
                    callbacks.onSuccess(Unit)
                }
            }
            else -> {
                (owner as BillingAddressViewModel2).apply {
                    // The response is read but does not shape the result; onSuccess always
                    // receives Unit.
                    val response = value as ApiResponse<*>?

                    o_2.c(count.value, -1, count)
                    callbacks.onSuccess(Unit)
                }
            }
        }
    }
}
