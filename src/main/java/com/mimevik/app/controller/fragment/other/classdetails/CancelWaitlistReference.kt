package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest

/**
 * Wraps WaitlistApi.cancel in a function type. The id passes through unchanged and the response
 * stays untyped.
 */
internal class CancelWaitlistReference(private val receiver: WebServiceManager.WaitlistApi) :
        (Context, Int, Response.Listener<Any>, Response.ErrorListener) -> JsonGsonRequest<Any> {
    override fun invoke(context: Context, id: Int, listener: Response.Listener<Any>, errorListener: Response.ErrorListener): JsonGsonRequest<Any> {
        return receiver.cancel(context, id, listener, errorListener)
    }
}
