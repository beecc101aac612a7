package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import com.google.gson.JsonObject

class ContactApiImpl {

    /**
     * Asks the club to contact the member about an upgrade; contact is the preferred channel and
     * classId the class that led here, if any.
     */
    fun submitUpgradeRequest(context: Context, phone: String, email: String?, message: String?, contact: String, classId: Int?, listener: Response.Listener<in ApiResponse<String>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<String>> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/contact/upgrade"
        val body = JsonObject().apply {
            addProperty("phone", phone)
            addProperty("email", email)
            addProperty("message", message)
            addProperty("contact", contact)
            addProperty("class_id", classId)
        }
        return JsonGsonRequest(Request.Method.POST, url, body, ContactApiImplUpgradeGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
