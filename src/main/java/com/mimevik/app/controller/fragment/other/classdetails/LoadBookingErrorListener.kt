/*
 * Handles a failed booking-load request. It stops the loading bar, shows the optional transient
 * error and redraws the action area from the class already held, if any. It then passes the error
 * to VolleyUtil and re-renders the details.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken

class LoadBookingErrorListener(
    private val activity: HomeActivity,
    private val fragment: ClassDetailsFragment,
    private val callback: VolleyUtil.ApiErrorViewModel?
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        callback?.let { fragment.showTransientError(it) }
        // Keep showing the last loaded class when the request fails
        fragment.classModel?.let { classModel ->
            fragment.isLoading = false
            fragment.refreshActionArea(activity, classModel)
        }
        fragment.resetRefreshState()
        // The anonymous TypeToken subclass keeps the parameterized ApiResponse<Any> type at run
        // time, which erasure would otherwise drop, so handleError receives the full type.
        val ErrorType = object : TypeToken<ApiResponse<Any>>() {}.type
        VolleyUtil.handleError(activity, error, null, false, false, ErrorType)
        fragment.renderClassDetails()
    }
}
