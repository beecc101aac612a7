/*
 * Handles Volley success responses, chosen by type, and only type-checks the response body. Type 0
 * has the HomeActivity's view model set the user's account deletion state to CANCELED. Other types
 * refetch class details on a ClassDetailsFragment, lower its loading bar, and reset and unlock its
 * swipe button.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.ncorti.slidetoact.SlideToActView

class HomeUpdateResponseListener(val type: Int, val arg1: Any?) : Response.Listener<Any?> {
    override fun onResponse(response: Any?) {
        when (type) {
            0 -> {
                val activity = arg1 as HomeActivity
                response as ApiResponse<*>?

                activity.viewModel?.updateUserAccountDeletionStatus(activity)
            }
            else -> {
                val fragment = arg1 as ClassDetailsFragment
                response as ApiResponse<*>?

                fragment.fetchClassDetails(null)
                fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
                fragment.view?.findViewById<SlideToActView>(R.id.swipeButton)?.resetSlider()
                fragment.view?.findViewById<SlideToActView>(R.id.swipeButton)?.isLocked = false
            }
        }
    }
}
