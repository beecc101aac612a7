/*
 * Builds Volley requests that list the member's stored payment methods and delete one of them.
 * Both use the shared auth headers, and the delete identifies the card by the pair of values the
 * provider keys it on.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import com.mimevik.app.model.PaymentMethodModel
import com.google.gson.JsonObject

/**
 * The member's stored cards, as kept by the payment provider.
 */
class PaymentMethodsApiImpl {

    /**
     * A GET with no parameters (Unit); the member comes from the headers.
     */
    fun all(context: Context, listener: Response.Listener<in ApiResponse<List<PaymentMethodModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<List<PaymentMethodModel>>> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/payment-methods"
        return JsonGsonRequest(Request.Method.GET, url, Unit, PaymentMethodsApiImplAllType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * A card is named by its merchant account and recurring detail reference together.
     */
    fun delete(context: Context, merchantAccount: String, recurringDetailReference: String, listener: Response.Listener<in ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        // Deletion is a POST to a fixed path with the card in the body, not a DELETE with an id in
        // the URL.
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/payment-methods/delete"
        val body = JsonObject().apply {
            addProperty("merchantAccount", merchantAccount)
            addProperty("recurringDetailReference", recurringDetailReference)
        }
        // The answer carries a Boolean in place of the deleted item.
        return JsonGsonRequest(Request.Method.POST, url, body, PaymentMethodsApiImplDeleteType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
