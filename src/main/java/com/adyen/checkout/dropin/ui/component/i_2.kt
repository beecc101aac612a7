/*
 * Dispatches a click to one of several screen actions chosen by an integer branch fixed at
 * construction, casting owner to the type that branch expects. The clicked view is never read.
 * Pairing a branch with the wrong owner type throws ClassCastException on the first click.
 */
package com.adyen.checkout.dropin.ui.component

import android.view.View
import com.adyen.checkout.dropin.ui.base.BaseComponentDialogFragment as j_2
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.dialog.InstructorRatingDialog
import com.mimevik.app.controller.dialog.WaitlistAssignmentDialog
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import org.imaginativeworld.whynotimagecarousel.ImageCarousel

/**
 * Click listener shared by several screens; [branch] selects which handler runs against [owner].
 */
class i_2 ( val branch: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (branch){
            0 -> {
                // Both members are reached by reflection with access checks turned off. The pay
                // click is reported to the view model first, and then the pending-initialization
                // flag is set to true. A renamed member throws NoSuchMethodException at click
                // time.
                val fragment = owner as j_2
                (j_2::class.java.getDeclaredMethod("getComponentDialogViewModel").apply { isAccessible = true }.invoke(fragment) as com.adyen.checkout.dropin.ui.viewmodel.ComponentDialogViewModel).payButtonClicked()
                j_2::class.java.getDeclaredMethod("setPaymentPendingInitialization", Boolean::class.javaPrimitiveType).apply { isAccessible = true }.invoke(fragment, true)
            }
            1 -> {
                val dialog = owner as InstructorRatingDialog
                // The listener receives the dialog itself along with its instructor.
                dialog.listener.onHeart(dialog.instructor, dialog)
            }
            2 -> {
                val dialog = owner as WaitlistAssignmentDialog
                dialog.dismiss()
            }
            3 -> {
                val fragment = owner as HomeTabSearchResultFragment
                // Does nothing if the fragment has no view model.
                fragment.viewModel?.onClearLocation()
            }
            4 -> {
                val fragment = owner as FeedbackSelectionFragment
                // Going through the dispatcher lets registered back callbacks run; nothing happens
                // when the fragment is detached.
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            5 -> {
                val activity = owner as FragmentActivity
                activity.onBackPressed()
            }
            else -> {
                val carousel = owner as ImageCarousel
                // Steps the carousel back one item, for example from virtual position 5 to 4.
                carousel.currentVirtualPosition = carousel.currentVirtualPosition - 1
            }
        }
    }
}
