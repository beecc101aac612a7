/*
 * Handles a failed reservation. It stops the loading bar, resets the reserving flag and redraws
 * the action area from the class model captured at construction, which may be older than the
 * fragment's current one. It then logs and tracks the attempt and passes the error to VolleyUtil.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken

class ReserveBookingErrorListener(
    private val fragment: ClassDetailsFragment,
    private val activity: HomeActivity,
    private val classModel: ClassModel
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        // The flag is reset before refreshActionArea runs, so the redraw happens with no
        // reservation marked as under way.
        fragment.isReserving = false
        fragment.refreshActionArea(activity, classModel)
        fragment.resetRefreshState()
        fragment.logInfo("reserve: failed")
        fragment.trackEvent("class_try_reserve")
        // The TypeToken subclass preserves the generic ApiResponse<Any> type despite erasure, so
        // handleError gets the parameterized type rather than the raw class.
        val ErrorType = object : TypeToken<ApiResponse<Any>>() {}.type
        VolleyUtil.handleError(activity, error, null, false, false, ErrorType)
    }
}
