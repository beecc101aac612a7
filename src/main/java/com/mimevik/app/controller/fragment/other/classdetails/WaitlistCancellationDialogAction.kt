/*
 * Cancels the fragment's waitlist entry through cancelBooking, passing the waitlist cancel call,
 * the "class_unwaitlisted" name and CancelWaitlistRemovedAction.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.api.WebServiceManager

internal class WaitlistCancellationDialogAction(
    private val fragment: ClassDetailsFragment,
) : () -> Unit {
    override fun invoke() {
        // The id is converted with toInt. With no model, waitlist or id, nothing happens.
        fragment.classModel?.waitlist?.id?.toInt()?.apply {
            fragment.cancelBooking(
                this,
                WebServiceManager.getApi().waitlist::cancel,
                "class_unwaitlisted",
                CancelWaitlistRemovedAction(fragment),
            )
        }
    }
}
