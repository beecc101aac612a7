/*
 * Builds the GET request for the signed-in member's tier; the caller queues it and receives a
 * GamificationModel inside the ApiResponse.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import com.mimevik.app.model.GamificationModel

class TiersApiImpl {

    /**
     * The member's own tier and progress towards the next one.
     */
    fun getMemberTier(context: Context, listener: Response.Listener<in ApiResponse<GamificationModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<GamificationModel>> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/tiers/mine"
        // The URL is rebuilt from AppEnv.env.baseUrl() on each call, so a changed environment
        // applies to the next request.
        return JsonGsonRequest(Request.Method.GET, url, Unit, TiersApiImplMineType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
