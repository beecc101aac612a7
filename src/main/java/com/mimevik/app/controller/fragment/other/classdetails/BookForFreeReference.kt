package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.requests.JsonGsonRequest

/**
 * Wraps ClassApi.bookForFree in a function type so it can be passed as a request factory. It only
 * forwards its arguments.
 */
internal class BookForFreeReference(private val receiver: WebServiceManager.ClassApi) :
        (Context, ClassModel, Response.Listener<ClassModel>, Response.ErrorListener) -> JsonGsonRequest<ClassModel> {
    override fun invoke(context: Context, model: ClassModel, listener: Response.Listener<ClassModel>, errorListener: Response.ErrorListener): JsonGsonRequest<ClassModel> {
        return receiver.bookForFree(context, model, listener, errorListener)
    }
}
