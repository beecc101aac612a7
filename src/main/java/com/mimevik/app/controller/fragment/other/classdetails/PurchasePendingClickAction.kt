/*
 * On click, shows a PurchasePendingInfoDialog on the given activity and hands it a
 * PurchaseDetailsTrackAction that calls the fragment's trackScreen. The clicked view is unused.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.dialog.PurchasePendingInfoDialog

internal class PurchasePendingClickAction(
    private val activity: FragmentActivity,
    private val fragment: ClassDetailsFragment,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        PurchasePendingInfoDialog(activity, PurchaseDetailsTrackAction(fragment)).show()
    }
}
