/*
 * Handles Volley errors in one of two ways, chosen by type. Type 0 has VolleyUtil.handleError
 * process the error for the HomeActivity in arg1, passing the Type from UserUpdateErrorType, and
 * then runs the callback in arg2. Other types treat arg1 as a CanInteractWithIdpImpl: they lower
 * its loading count, publish the error and forward it to the RequestCallbacks in arg2.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.util.volley.VolleyUtil
import java.lang.reflect.Type

class HomeErrorHandler(val type: Int, val arg1: Any?, val arg2: Any?) : Response.ErrorListener {
    @Suppress("UNCHECKED_CAST")
    override fun onErrorResponse(error: VolleyError) {
        when (type) {
            0 -> {
                val activity = arg1 as HomeActivity
                val onError = arg2 as () -> Unit
                val errorType: Type = UserUpdateErrorType().type
                VolleyUtil.handleError(activity, error, null, false, false, errorType)

                onError()
            }
            else -> {
                val service = arg1 as CanInteractWithIdpImpl
                val callbacks = arg2 as RequestCallbacks<*>
                // The !! requires loading to already hold a count. A null value throws here,
                // before the error is published or the callback runs.
                service.loading.value = service.loading.value!!.minus(1)
                // The error is published on profileError before the callback runs, so observers and
                // callback both see it.
                service.profileError.value = error
                callbacks.onError(error)
            }
        }
    }
}
