/*
 * Builds booking endpoint requests against the mobile v4 API. Each method joins the base URL,
 * "/mobile" and a booking path, and uses `buildHeaders` with no extra headers. `genericType`
 * supplies the full response type for Gson, and `Unit` is passed as the parameters. Each method
 * returns an unsent `JsonGsonRequest` wired to the caller's listeners. Cancel and attend are POST
 * requests; fee, limits and summary are GET requests.
 */
package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.BookingLimitModel
import com.mimevik.app.model.BookingSummaryModel
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import java.lang.reflect.Type

/**
 * Only `cancel` comes from the interface. The other methods are reached through the impl type that
 * `ApiServices.getBooking` returns.
 */
class BookingApiImpl: WebServiceManager.BookingApi {

    override fun cancel(context: Context, bookingId:Int,callback: Response.Listener<in ApiResponse<Boolean>>, error: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        // The booking id goes only into the path. If `baseUrl()` is B, booking 42 gives
        // B/mobile/v4/booking/42/cancel.
        val url: String = "${AppEnv.env.baseUrl().plus("/mobile")}/v4/booking/${bookingId}/cancel"
        val parameters = Unit
        // The full generic type lets Gson build `ApiResponse<Boolean>` instead of a raw map.
        val returnType: Type = WebServiceManager.genericType<ApiResponse<Boolean>>()
        // The empty spread adds no extras, so Authorization is present only when
        // `getAuthHeaderFromStorage` finds a non-blank token.
        val headers: Map<String, String> = WebServiceManager.buildHeaders( context, *emptyArray<Pair<String, String>>() )
        return JsonGsonRequest( Request.Method.POST, url, parameters, returnType, headers, callback, error )
    }

     /**
      * This has the same shape as `cancel`: a POST with no body model, ending in /attend.
      */
     fun attendBooking(context: Context, bookingId:Int,listener: Response.Listener<in ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        val url: String = "${AppEnv.env.baseUrl().plus("/mobile")}/v4/booking/${bookingId}/attend"
        val parameters = Unit
        val returnType: Type = WebServiceManager.genericType<ApiResponse<Boolean>>()
        val headers: Map<String, String> = WebServiceManager.buildHeaders( context, *emptyArray<Pair<String, String>>() )
        return JsonGsonRequest( Request.Method.POST, url, parameters, returnType, headers, listener, errorListener )
    }

    /**
     * This is a GET on the cancel path plus "/fee". For booking 42 the URL is
     * B/mobile/v4/booking/42/cancel/fee, returning the cancellation data rather than performing a
     * cancel.
     */
    fun getCancelFee(context: Context, bookingId:Int, listener: Response.Listener<in ApiResponse<CancellationDataModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<CancellationDataModel>> {
        val url: String = "${AppEnv.env.baseUrl().plus("/mobile")}/v4/booking/${bookingId}/cancel/fee"
        val parameters = Unit
        val returnType: Type = WebServiceManager.genericType<ApiResponse<CancellationDataModel>>()
        val headers: Map<String, String> = WebServiceManager.buildHeaders( context, *emptyArray<Pair<String, String>>() )
        return JsonGsonRequest( Request.Method.GET, url, parameters, returnType, headers, listener, errorListener )
    }

    /**
     * No booking id is needed here. The type token keeps the list element type, so each entry is
     * parsed as a `BookingLimitModel`.
     */
    fun getBookingLimits(context: Context, listener: Response.Listener<in ApiResponse<List<BookingLimitModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<List<BookingLimitModel>>> {
        val url: String = AppEnv.env.baseUrl().plus("/mobile").plus( "/v4/booking/limits" )
        val parameters = Unit
        val returnType: Type = WebServiceManager.genericType<ApiResponse<List<BookingLimitModel>>>()
        val headers: Map<String, String> = WebServiceManager.buildHeaders( context, *emptyArray<Pair<String, String>>() )
        return JsonGsonRequest( Request.Method.GET, url, parameters, returnType, headers, listener, errorListener )
    }

    /**
     * An `Application` is a `Context`, so it is passed directly to `buildHeaders`. The headers are
     * built the same way as for the other methods.
     */
    fun getBookingSummary(application: Application, successListener: Response.Listener<in ApiResponse<BookingSummaryModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<BookingSummaryModel>> {
        val url: String = AppEnv.env.baseUrl().plus("/mobile").plus( "/v4/booking/summary" )
        val parameters = Unit
        val returnType: Type = WebServiceManager.genericType<ApiResponse<BookingSummaryModel>>()
        val headers: Map<String, String> = WebServiceManager.buildHeaders( application, *emptyArray<Pair<String, String>>() )
        return JsonGsonRequest( Request.Method.GET, url, parameters, returnType, headers, successListener, errorListener )
    }

}
