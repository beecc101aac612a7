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
 * Error listener for the instructor rating request.
 * Hides the loading bar and calls the handleError method from VolleyUtil class.
 */
class ClassDetailsErrorListener(private val fragment: ClassDetailsFragment, private val activity: ParentAppCompatActivity) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // With no fragment view, the loading bar step is skipped and the error is still handled.
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        // The anonymous TypeToken subclass keeps the generic ApiResponse type at runtime for
        // handleError.
        VolleyUtil.handleError(activity, error, null, false, false, object : TypeToken<ApiResponse<*>>() {}.type)
    }

}
