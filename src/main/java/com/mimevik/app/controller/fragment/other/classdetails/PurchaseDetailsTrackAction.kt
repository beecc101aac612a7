/*
 * Calls trackScreen. PurchasePendingClickAction passes it to PurchasePendingInfoDialog.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class PurchaseDetailsTrackAction(
    private val fragment: ClassDetailsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
