package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.manager.LogManager
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil as VolleyErrorHandler
import com.google.gson.reflect.TypeToken

/**
 * Error listener for the instructor download of [ParentAppCompatActivity] (tag 0)
 * and for requests of [BillingAddressViewModel2] (any other tag).
 */
class InstructorErrorListener(val tag: Int,
                              val target: Any?,
                              val extra: Any?) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // tag decides the types of target and extra. With the wrong pairing, the casts below throw
        // ClassCastException.
        when (tag) {
            0 -> {
                val loadingBar = target as LoadingBar?
                val activity = extra as ParentAppCompatActivity
                loadingBar?.decrementLoading()
                val message = activity.getString(R.string.error_while_fetching_instructors)
                val type = object : TypeToken<Any>() {}.type
                // TypeToken<Any> is passed because no typed error body is expected.
                VolleyErrorHandler.handleError(activity, error, message, false, false, type)
                LogManager.log("CountryDataTag", "An error occurred when retrieving instructors.")
            }

            else -> {
                val viewModel = target as BillingAddressViewModel2
                val callbacks = extra as RequestCallbacks<*>
                // count goes down by one for each failed request. updateError is set
                // before onError runs, so the callback sees the new value.
                viewModel.count.value = viewModel.count.value!! - 1
                viewModel.updateError.value = error
                callbacks.onError.invoke(error)
            }
        }
    }
}
