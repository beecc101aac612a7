/*
 * Handles a successful class load and drives the fragment's refresh in a fixed order. It flags
 * unavailable classes, stops the loading indicators and redraws the action area. It then stores
 * and broadcasts the model, renders the details and the rate dialog, and finally asks the activity
 * to refresh booking limits with three loading callbacks.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil

class ClassLoadResponseListener(
    private val activity: HomeActivity,
    private val fragment: ClassDetailsFragment,
    private val callback: VolleyUtil.ApiErrorViewModel?
) : Response.Listener<ApiResponse<ClassModel>> {
    override fun onResponse(response: ApiResponse<ClassModel>) {
        val newClassModel = response.data
        callback?.let { fragment.showTransientError(it) }
        // Only waitlistable, book-for-free and saveable statuses count as available. A null
        // response body yields a null status, which is not in the list, so onClassUnavailable runs
        // in that case too.
        if (!listOf<ClassModel.ClassStatus?>(
                ClassModel.ClassStatus.WAITLISTABLE,
                ClassModel.ClassStatus.BOOK_FOR_FREE,
                ClassModel.ClassStatus.SAVEABLE
            ).contains(newClassModel?.status(fragment.isMembershipBlocked()))
        ) {
            fragment.onClassUnavailable()
        }

        val loadingBar = fragment.view?.findViewById<LoadingBar>(R.id.loading)
        loadingBar?.decrementLoading()
        // The action area is redrawn only when fresh data arrived, and isLoading is cleared before
        // that redraw.
        newClassModel?.let { classModel ->
            fragment.isLoading = false
            fragment.refreshActionArea(activity, classModel)
        }
        fragment.loadingAnimation?.restore()
        fragment.enableActions()
        fragment.needsReload = false
        // Only non-null data is broadcast, but setModel always runs, so a null body replaces the
        // stored model with null.
        newClassModel?.let {
            fragment.sendClassBroadcast(it, "classLoaded")
            newClassModel
        }.also {
            fragment.setModel(it)
        }
        fragment.resetRefreshState()
        fragment.renderClassDetails()
        fragment.showRateDialogIfNeeded()
        activity.updateBookingLimits(
            LoadBookingShowLoadingAction(fragment),
            LoadBookingHideLoadingAndRefreshAction(fragment),
            LoadBookingHideLoadingAction(fragment)
        )
    }
}
