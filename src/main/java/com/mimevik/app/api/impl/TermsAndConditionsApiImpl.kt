/*
 * Builds two requests on the member's acceptance of the terms: a GET that reads it and a POST that
 * records it. Both methods only return the request, and nothing is sent until the caller queues
 * it.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv

class TermsAndConditionsApiImpl {

    /**
     * True when the member has accepted the current terms and conditions.
     */
    fun checkTermsAndConditions(context: Context, listener: Response.Listener<in ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/terms"
        return JsonGsonRequest(Request.Method.GET, url, Unit, TermsAndConditionsApiImplVerifyType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * A POST without a body (Unit) whose answer is parsed as an ApiResponse<Unit>, so the outcome
     * comes only from which listener Volley calls.
     */
    fun acceptTermsAndConditions(context: Context, listener: Response.Listener<in ApiResponse<Unit>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Unit>> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/terms/accept"
        return JsonGsonRequest(Request.Method.POST, url, Unit, TermsAndConditionsApiImplAcceptType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
