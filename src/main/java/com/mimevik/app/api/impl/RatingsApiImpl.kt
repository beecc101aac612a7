/*
 * Builds a single POST that records a member's rating of an instructor for one booking, with the
 * shared auth headers.
 */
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
class RatingsApiImpl {

    /**
     * Rates an instructor of a booked class, sent as a RatingModel (type heart, like or ignored);
     * countryCode is the class's country.
     */
    fun rateInstructor(context: Context, instructorId: Int, bookingId: Int, countryCode: String, type: String?, listener: Response.Listener<in ApiResponse<Unit>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Unit>> {
        // The booking id is in the path and is repeated in the body as booking_id.
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/booking/$bookingId/rate"
        val body = JsonObject().apply {
            addProperty("instructor_id", instructorId)
            addProperty("booking_id", bookingId)
            // A null type is stored as JSON null, not left out, because Gson's addProperty turns
            // null into JsonNull.
            addProperty("type", type)
            addProperty("country_code", countryCode)
        }
        return JsonGsonRequest(Request.Method.POST, url, body, RatingsApiImplRateType().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
