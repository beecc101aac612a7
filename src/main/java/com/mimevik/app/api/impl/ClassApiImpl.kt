/*
 * Builds Volley requests for the class endpoints of the mobile API: booking, waitlisting,
 * reserving and unreserving for payment, listing booked classes, listing a day's classes, search,
 * and fetching one class. Each method builds a URL from AppEnv.baseUrl() plus a versioned path and
 * attaches headers from WebServiceManager.buildHeaders. It also pairs the caller's listeners with
 * a Gson type so the reply is parsed into an ApiResponse of the expected shape. The methods keep
 * no state and only return the request; sending it is left to the caller.
 */
package com.mimevik.app.api.impl

import app.observers.AppHelpers
import android.app.Application
import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.ReserveClassResponse
import com.mimevik.app.util.AppEnv
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ClassApiImpl : WebServiceManager.ClassApi {
    /**
     * Posts the class id to the book endpoint and parses the reply as an ApiResponse carrying a
     * single ClassModel.
     */
    override fun bookForFree(
        context: Context,
        classModel: ClassModel,
        callback: Response.Listener<ApiResponse<ClassModel>>,
        error: Response.ErrorListener
    ): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url = AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/class/book")
        val params = JsonObject().apply {
            addProperty("class_id", classModel.id)
        }
        // The anonymous TypeToken subclass keeps the generic arguments that erasure would
        // otherwise drop, so Gson can build a ClassModel inside ApiResponse instead of untyped
        // maps.
        val sType = object : TypeToken<ApiResponse<ClassModel>>() {}.type
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            params,
            sType,
            WebServiceManager.buildHeaders(context),
            callback,
            error
        )

    }

    /**
     * Same request shape as bookForFree; only the final path segment differs, pointing at the
     * waitlist endpoint.
     */
    override fun waitlist(
        context: Context,
        classModel: ClassModel,
        callback: Response.Listener<ApiResponse<ClassModel>>,
        error: Response.ErrorListener
    ): JsonGsonRequest<ApiResponse<ClassModel>> {
        val url = AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/class/waitlist")
        val params = JsonObject().apply {
            addProperty("class_id", classModel.id)
        }
        val sType = object : TypeToken<ApiResponse<ClassModel>>() {}.type
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            params,
            sType,
            WebServiceManager.buildHeaders(context),
            callback,
            error
        )

    }

    /**
     * Chooses one of four list endpoints from bookingStatus and requests the given page of
     * results.
     */
    fun loadBooked(
        app: Application,
        bookingStatus: String,
        page: Int,
        listener: Response.Listener<in ApiResponse<List<ClassModel>>>?,
        errorListener: Response.ErrorListener?
    ): JsonGsonRequest<ApiResponse<List<ClassModel>>> {
        // Matching is exact and case-sensitive, so any other string, such as "upcoming" or an
        // empty one, falls to the cancelled endpoint. For example, "Past" yields baseUrl joined
        // with /mobile and then /v4/booking/past.
        val url = when (bookingStatus) {
            "Waitlisted" -> AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/waitlist/class")
            "Upcoming" -> AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/booking/upcoming")
            "Past" -> AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/booking/past")
            else -> AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/booking/cancelled")
        }

        val params = JsonObject().apply {
            addProperty("page", page)
            // Page size is fixed at 25 here and in loadBookedOfTheDay, so callers choose only the
            // page number.
            addProperty("pageSize", 25)
        }
        val sType = object : TypeToken<ApiResponse<List<ClassModel>>>() {}.type
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            params,
            sType,
            WebServiceManager.buildHeaders(app),
            listener,
            errorListener
        )

    }

    /**
     * Lists classes for one day, sent as the Long under "date", with the same fixed paging as
     * loadBooked.
     */
    fun loadBookedOfTheDay(
        context: Application,
        day: Long,
        page: Int,
        listener: Response.Listener<in ApiResponse<List<ClassModel>>>?,
        errorListener: Response.ErrorListener?
    ): JsonGsonRequest<ApiResponse<List<ClassModel>>> {
        val url = AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/class/day")
        val params = JsonObject().apply {
            addProperty("page", page)
            addProperty("pageSize", 25)
            addProperty("date", day)
        }
        val sType = object : TypeToken<ApiResponse<List<ClassModel>>>() {}.type
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            params,
            sType,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )

    }

    fun fetchClass(
        activity: Context,
        classModelId: Int,
        countryCode: String,
        listener: Response.Listener<in ApiResponse<ClassModel>>?,
        errorListener: Response.ErrorListener?
    ): JsonGsonRequest<ApiResponse<ClassModel>> {
        // Unlike the other methods, the id is appended with plain string concatenation, so id 42
        // gives baseUrl joined with /mobile, followed by /v4/class/42.
        val url = AppHelpers.concat(AppEnv.baseUrl(), "/mobile") + "/v4/class/" + classModelId

        val sType = object : TypeToken<ApiResponse<ClassModel>>() {}.type
        // Unit is passed in place of a parameter object because this GET sends no body fields. The
        // country code travels only as the extra User-Country-Code header.
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            Unit,
            sType,
            WebServiceManager.buildHeaders(activity, Pair("User-Country-Code", countryCode)),
            listener,
            errorListener
        )

    }

    /**
     * Posts the class id to the reserve endpoint, and the reply is parsed into a
     * ReserveClassResponse rather than a ClassModel.
     */
    fun reserveForPayment(
        activity: Context,
        classModel: ClassModel,
        listener: Response.Listener<in ApiResponse<ReserveClassResponse>>?,
        errorListener: Response.ErrorListener?
    ): JsonGsonRequest<ApiResponse<ReserveClassResponse>> {
        val url = AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/class/reserve")
        val params = JsonObject().apply {
            addProperty("class_id", classModel.id)
        }
        val sType = object : TypeToken<ApiResponse<ReserveClassResponse>>() {}.type
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            params,
            sType,
            WebServiceManager.buildHeaders(activity),
            listener,
            errorListener
        )

    }

    /**
     * Sends the caller-built search parameters as they are; this method adds no paging or defaults
     * of its own.
     */
    fun search(
        app: Context,
        params: JsonObject,
        listener: Response.Listener<in ApiResponse<List<ClassModel>>>?,
        errorListener: Response.ErrorListener?
    ): JsonGsonRequest<ApiResponse<List<ClassModel>>> {
        val url = AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/class/search")

        val sType = object : TypeToken<ApiResponse<List<ClassModel>>>() {}.type
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            params,
            sType,
            WebServiceManager.buildHeaders(app),
            listener,
            errorListener
        )

    }

    /**
     * Takes a bare class id rather than a ClassModel and expects a Boolean payload inside the
     * ApiResponse.
     */
    fun unreserveForPayment(
        app: Context,
        classId: Int,
        listener: Response.Listener<in ApiResponse<Boolean>>?,
        errorListener: Response.ErrorListener?
    ): JsonGsonRequest<ApiResponse<Boolean>> {
        val url = AppHelpers.concat(AppHelpers.concat(AppEnv.baseUrl(), "/mobile"), "/v4/class/unreserve")
        val params = JsonObject().apply {
            addProperty("class_id", classId)
        }
        val sType = object : TypeToken<ApiResponse<Boolean>>() {}.type
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            params,
            sType,
            WebServiceManager.buildHeaders(app),
            listener,
            errorListener
        )

    }
}
