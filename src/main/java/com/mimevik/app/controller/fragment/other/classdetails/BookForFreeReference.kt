/*
 * Wraps ClassApi.bookForFree as a function value that builds the booking request from a context, a
 * class and the two listeners.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse

internal class BookForFreeReference(private val receiver: WebServiceManager.ClassApi) :
        (Context, ClassModel, Response.Listener<in ApiResponse<ClassModel>>, Response.ErrorListener) -> JsonGsonRequest<ApiResponse<ClassModel>> {
    /**
     * The listener is accepted as contravariant, but bookForFree needs an exact
     * ApiResponse<ClassModel> listener. The unchecked cast is erased at runtime, so the listener
     * passes through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(context: Context, model: ClassModel, listener: Response.Listener<in ApiResponse<ClassModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<ClassModel>> {
        return receiver.bookForFree(context, model, listener as Response.Listener<ApiResponse<ClassModel>>, errorListener)
    }
}
