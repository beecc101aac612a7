package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import com.google.gson.JsonObject

/**
 * Holds no state, so one instance can build any number of requests.
 */
class FeedbackApiImpl {

    /**
     * attachment is a base64 image or empty; device, os and versionName describe the sender.
     */
    fun submit(context: Context, userId: String, category: String?, clubId: Int?, rating: Int?, feedback: String?, attachment: String?, device: String?, os: String?, versionName: String, listener: Response.Listener<in ApiResponse<String>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<String>> {
        // Sends a feedback form as a single POST with the shared auth headers; the answer is an
        // ApiResponse with a string payload.
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/feedback"
        // Gson's addProperty stores a null value as JSON null, so unset nullable fields such as
        // category, club_id, rating or attachment stay in the body with a null value.
        val body = JsonObject().apply {
            addProperty("user_id", userId)
            addProperty("category", category)
            addProperty("club_id", clubId)
            addProperty("rating", rating)
            addProperty("feedback", feedback)
            addProperty("attachment", attachment)
            addProperty("device", device)
            addProperty("os", os)
            // The key is "version", but its value is versionName.
            addProperty("version", versionName)
        }
        return JsonGsonRequest(Request.Method.POST, url, body, FeedbackApiImplSubmitGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
