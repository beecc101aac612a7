package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest

/**
 * Wraps BookingApi.cancel in a function type. The id passes through unchanged and the response
 * stays untyped.
 */
internal class CancelBookingReference(private val receiver: WebServiceManager.BookingApi) :
        (Context, Int, Response.Listener<Any>, Response.ErrorListener) -> JsonGsonRequest<Any> {
    override fun invoke(context: Context, id: Int, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): JsonGsonRequest<Any> {
        return receiver.cancel(context, id, listener, errorListener)
    }
}
