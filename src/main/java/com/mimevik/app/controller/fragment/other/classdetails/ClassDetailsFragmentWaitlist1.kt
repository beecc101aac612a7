/*
 * Adapts WebServiceManager.ClassApi.waitlist to a four-argument function type, so the waitlist
 * request can be passed around as a plain function value.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import kotlin.jvm.functions.Function4

@Suppress("FunctionName")
internal class ClassDetailsFragmentWaitlist1(val receiver: WebServiceManager.ClassApi) : (Context, ClassModel, Response.Listener<in ApiResponse<ClassModel>>, Response.ErrorListener) -> JsonGsonRequest<ApiResponse<ClassModel>> {
    /**
     * The listener parameter is declared with in-variance, while waitlist wants the exact Listener
     * type. Because of erasure the cast is not checked at run time, and a listener that accepts a
     * supertype can still take ApiResponse<ClassModel>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Context, p2: ClassModel, p3: Response.Listener<in ApiResponse<ClassModel>>, p4: Response.ErrorListener) = receiver.waitlist(p1, p2, p3 as Response.Listener<ApiResponse<ClassModel>>, p4)
}
