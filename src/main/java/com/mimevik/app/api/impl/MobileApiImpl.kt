/*
 * Builds a GET that asks the server for the update policy of a given Android build number, with
 * the shared auth headers.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import com.mimevik.app.model.AppUpdatePolicyModel
import com.google.gson.JsonObject

class MobileApiImpl {

    /**
     * The update policy (mandatory or optional) for the version the store offers.
     */
    fun update(context: Context, version: Int, listener: Response.Listener<in ApiResponse<AppUpdatePolicyModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<AppUpdatePolicyModel>> {
        // Sends a fixed platform of "android" and the version as an integer under "build", so
        // callers must pass a build number, not a version name.
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/mobile/update"
        val params = JsonObject().apply {
            addProperty("platform", "android")
            addProperty("build", version)
        }
        return JsonGsonRequest(Request.Method.GET, url, params, MobileApiImplUpdateGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
