/*
 * Completes a successful booking: it stops the loading bar, clears isReserving, redraws the action
 * area for the class, resets the refresh state, logs and tracks the reservation, and finally
 * passes the response's data to onSuccessAction, so the caller's action runs after the fragment's
 * state is updated.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

class BookingSuccessListener(
    private val fragment: ClassDetailsFragment,
    private val activity: HomeActivity,
    private val classModel: ClassModel,
    private val onSuccessAction: (Any?) -> Unit
) : Response.Listener<ApiResponse<*>> {
    override fun onResponse(response: ApiResponse<*>) {
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        fragment.isReserving = false
        fragment.refreshActionArea(activity, classModel)
        fragment.resetRefreshState()
        fragment.logInfo("reserve: success")
        fragment.trackEvent("class_try_reserve")
        onSuccessAction.invoke(response.data)
    }
}
