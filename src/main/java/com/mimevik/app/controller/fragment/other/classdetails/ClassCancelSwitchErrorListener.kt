package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken

/**
 * Error listener for the class canceling request.
 * Hides the loading bar, refreshes the status UI and hands the error to [VolleyUtil].
 */
class ClassCancelSwitchErrorListener(private val fragment: ClassDetailsFragment, private val activity: ParentAppCompatActivity) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // With no fragment view, the loading bar step is skipped.
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        // The status UI is refreshed on failure too, so both outcomes leave the status redrawn.
        fragment.enableActions()
        // Kotlin nullability is not kept in the Java Type, so this is the same ApiResponse type
        // the other listeners pass.
        VolleyUtil.handleError(activity, error, null, false, false, object : TypeToken<ApiResponse<*>?>() {}.type)
    }

}

/**
 * Error listener for the cancellation data request.
 * Hides the loading bar and hands the error to [VolleyUtil].
 */
class LoadCancellationDataErrorListener(private val fragment: ClassDetailsFragment, private val activity: ParentAppCompatActivity) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // Unlike the cancel error path, the status UI is not refreshed here.
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        VolleyUtil.handleError(activity, error, null, false, false, object : TypeToken<ApiResponse<*>?>() {}.type)
    }

}
