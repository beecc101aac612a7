/*
 * Builds a single POST that sends the device's push token to the member's record, with the shared
 * auth headers.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import com.mimevik.app.model.UserModel
import com.google.gson.JsonObject

/**
 * Stores the device's push token on the member; the answer is the updated member.
 */
class FirebaseApiImpl {

    fun registerPushToken(context: Context, token: String, listener: Response.Listener<in ApiResponse<UserModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<UserModel>> {
        // The URL names no member, so the server has only the headers to tell which member the
        // token belongs to.
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/user/firebase"
        // The body holds only the token; the member is read from the answer, an
        // ApiResponse<UserModel>.
        val body = JsonObject().apply { addProperty("token", token) }
        return JsonGsonRequest(Request.Method.POST, url, body, FirebaseApiImplSetTokenGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
