package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

/**
 * Success listener for the class canceling request.
 * Hides the loading bar, refreshes the status UI, invokes the provided success action,
 * reloads the class details, broadcasts the cancellation and tracks the analytic event.
 */
class ClassCancelSuccessListener(private val fragment: ClassDetailsFragment, private val onSuccessAction: () -> Unit, private val onSuccessAnalyticEvent: String) : Response.Listener<ApiResponse<*>> {

    override fun onResponse(response: ApiResponse<*>) {
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        // The status UI is refreshed before the success action runs and before the details are
        // fetched again.
        fragment.enableActions()
        onSuccessAction.invoke()
        fragment.fetchClassDetails(null)
        // Unlike the booking path, this broadcast carries no class model.
        fragment.sendClassBroadcast(null, "classCanceled")
        fragment.trackEvent(onSuccessAnalyticEvent)
    }

}
