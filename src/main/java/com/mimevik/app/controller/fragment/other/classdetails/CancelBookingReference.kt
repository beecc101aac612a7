package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse

/**
 * Wraps BookingApi.cancel in a function type. The id passes through unchanged and the response
 * is read as ApiResponse<Boolean>.
 */
internal class CancelBookingReference(private val receiver: WebServiceManager.BookingApi) :
        (Context, Int, Response.Listener<in ApiResponse<Boolean>>, Response.ErrorListener) -> JsonGsonRequest<ApiResponse<Boolean>> {
    override fun invoke(context: Context, id: Int, listener: Response.Listener<in ApiResponse<Boolean>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Boolean>> {
        return receiver.cancel(context, id, listener, errorListener)
    }
}
