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
 * Marks a club or a sub-topic as favourite, or clears the mark.
 */
class FavoriteApiImpl {

    /**
     * type is "club" or "subtopic"; isFavorited is the new state, not a toggle of the stored one.
     */
    fun updateFavorite(context: Context, type: String, id: Int, isFavorited: Boolean, listener: Response.Listener<in ApiResponse<Unit>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Unit>> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/favorite/$type/$id"
        val body = JsonObject().apply { addProperty("favorite", isFavorited) }
        return JsonGsonRequest(Request.Method.POST, url, body, FavoriteApiImplToggleGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
