/*
 * Confirms attendance for the fragment's booking. It locks the swipe control and raises the
 * loading bar, then queues an attendBooking request. Success goes to HomeUpdateResponseListener
 * and errors go to ClassDetailsSwitchErrorListener.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeUpdateResponseListener
import com.mimevik.app.ui.LoadingBar
import com.ncorti.slidetoact.SlideToActView

internal class ClassConfirmationAction(
    private val fragment: ClassDetailsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.view?.findViewById<SlideToActView?>(R.id.swipeButton)?.isLocked = true
        fragment.view?.findViewById<LoadingBar?>(R.id.loading)?.incrementLoading()
        // When the activity is not a ParentAppCompatActivity, nothing is queued, but the lock and
        // loading steps above have already run.
        val base = fragment.activity as? ParentAppCompatActivity
        if (base != null) {
            val queue = base.getRequestQueue()
            val request = WebServiceManager.getApi().booking.attendBooking(
                base,
                fragment.classModel?.booking?.id ?: -1,
                HomeUpdateResponseListener(1, fragment),
                ClassDetailsSwitchErrorListener(fragment, base),
            )
            queue.add(request)
            request.setTag(fragment.name())
        }
    }
}
