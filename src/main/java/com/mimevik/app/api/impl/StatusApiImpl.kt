/*
 * Builds the GET request that asks the server for the maintenance state; the caller queues it, and
 * the listener receives an ApiResponse that carries no data.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv

class StatusApiImpl {

    /**
     * The answer's body is empty; the state is read from its X-Maintenance-Mode header.
     */
    fun getMaintenanceModeStatus(context: Context, listener: Response.Listener<in ApiResponse<Unit>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Unit>> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/status/maintenance"
        // Unit is passed as the body, and the type token gives Gson the full generic
        // ApiResponse<Unit> type.
        return JsonGsonRequest(Request.Method.GET, url, Unit, StatusApiImplMaintenanceModeType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
