/*
 * Builds Volley requests for the daily passes a club sells and for the member's booked passes, one
 * page at a time. Both are GETs with a small JSON parameter object and the shared auth headers,
 * and each gets a list of DailyPassModel back.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import com.mimevik.app.model.DailyPassModel
import com.google.gson.JsonObject

/**
 * Daily passes on sale at a club, and the member's booked ones.
 */
class DailyPassApiImpl {

    /**
     * The club goes into the path and the country code into the parameters, so the same club can
     * be asked about for different countries.
     */
    fun getDailyPasses(context: Context, clubId: Int, countryCode: String, listener: Response.Listener<in ApiResponse<List<DailyPassModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<List<DailyPassModel>>> {
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/daily-pass/club/$clubId"
        val params = JsonObject().apply { addProperty("country_code", countryCode) }
        return JsonGsonRequest(Request.Method.GET, url, params, DailyPassApiImplLoadAvailableGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * status is "Upcoming", "Past" or "Cancelled"; 25 per page like the class bookings.
     */
    fun getBookedDailyPasses(context: Context, status: String, page: Int, listener: Response.Listener<in ApiResponse<List<DailyPassModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<List<DailyPassModel>>> {
        // The URL and parameters name no member, so the only thing tying the request to the member
        // is the headers built from the context.
        val url = "${AppEnv.env.baseUrl()}/mobile/v4/daily-pass/booked"
        val params = JsonObject().apply {
            addProperty("status", status)
            addProperty("page", page)
            // The page size is fixed here, so callers only choose the page.
            addProperty("pageSize", 25)
        }
        return JsonGsonRequest(Request.Method.GET, url, params, DailyPassApiImplLoadBookedGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
