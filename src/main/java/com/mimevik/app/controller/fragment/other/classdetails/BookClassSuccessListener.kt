package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

/**
 * Success listener for the class booking request.
 * Updates the class status, broadcasts the returned class, invokes the success action
 * and passes three follow-up callbacks of the fragment to the home activity.
 */
class BookClassSuccessListener(private val fragment: ClassDetailsFragment, private val activity: HomeActivity, private val classModel: ClassModel, private val onSuccessAction: (ClassModel) -> Unit) : Response.Listener<ApiResponse<*>> {

    override fun onResponse(response: ApiResponse<*>) {
        // A booking that went through after lock-conflict retries ends them.
        fragment.retryCount = 0
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        // isLoading is cleared together with the loading bar, before any UI is redrawn.
        fragment.isLoading = false
        fragment.refreshActionArea(activity, classModel)
        fragment.enableActions()

        // Replace the class with a newly returned one
        val bookedClassModel = (response.data as ClassModel?)?.apply {
            // classLoaded is sent before classBooked, and both carry the returned model rather
            // than the one passed in.
            fragment.sendClassBroadcast(this, "classLoaded")
            fragment.sendClassBroadcast(this, "classBooked")
            onSuccessAction.invoke(this)
        }

        fragment.setModel(bookedClassModel)
        fragment.renderClassDetails()
        fragment.openClub()
        // The lambdas capture the fragment, so they act on it whenever updateBookingLimits invokes
        // them.
        activity.updateBookingLimits(
            { fragment.enableActions() },
            { fragment.renderClassDetails() },
            { fragment.fetchClassDetails(null) }
        )
    }
}
