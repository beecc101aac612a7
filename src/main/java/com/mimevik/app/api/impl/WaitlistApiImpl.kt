/*
 * Builds Volley requests for the waitlist API. The cancel method returns a POST JsonGsonRequest
 * with a Unit body, headers from WebServiceManager.buildHeaders, and a Gson type token for
 * ApiResponse<Boolean>. It does not enqueue the request itself.
 */
package com.mimevik.app.api.impl

import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import android.content.Context

class WaitlistApiImpl : WebServiceManager.WaitlistApi {

    /**
     * The id goes straight into the path, so an id of 42 posts to
     * {baseUrl}/mobile/v4/waitlist/42/cancel.
     */
    override fun cancel(
        context: Context,
        id: Int,
        callback: Response.Listener<in ApiResponse<Boolean>>,
        error: Response.ErrorListener,
    ): JsonGsonRequest<ApiResponse<Boolean>> = JsonGsonRequest(
        Request.Method.POST,
        "${AppEnv.env.baseUrl()}/mobile/v4/waitlist/$id/cancel",
        Unit,
        WaitlistApiImplCancelType().type,
        WebServiceManager.buildHeaders(context),
        callback,
        error,
    )
}
