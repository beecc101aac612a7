/*
 * A third click dispatcher with the same caseIndex-and-cast scheme. It opens the payment methods
 * dialog, closes an info dialog, or navigates back. It also builds the feedback attachment chooser
 * and passes a selected instructor to its select callback.
 */
package com.adyen.checkout.dropin.ui.stored

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.MultiActionClickListener
import com.mimevik.app.controller.adapter.SwitchClickListener
import com.mimevik.app.controller.dialog.InfoDialog
import com.mimevik.app.controller.fragment.other.FragmentClickListener
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.ui.InstructorView
import kotlin.jvm.internal.k_2
import com.mimevik.app.controller.fragment.BackableNamedFragment as BackButtonFragment

class c_2(
    val caseIndex: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseIndex) {
            // Stored Pyment Method from dropin
            0 -> {
                target as PreselectedStoredPaymentMethodFragment
                target.protocol.showPaymentMethodsDialog()
            }

            // dialog
            1 -> {
                target as InfoDialog
                target.dismiss()
            }
            2 -> {
                target as InfoDialog
                target.dismiss()
            }

            // Back Button
            3 -> {
                target as BackButtonFragment
                // Takes the same back-dispatcher route as b_2's branch 4, for any fragment of the
                // backable type.
                target.activity?.onBackPressedDispatcher?.onBackPressed()
            }

            // Upload Feedback Image
            4 -> {
                target as SendFeedbackFragment
                // The event name reaches k_2.b1 only when an activity is attached, but the chooser
                // dialog below is built either way.
                target.activity?.let { activity ->
                    k_2.b1(activity, "app_event_add_feedback_attachment", Bundle())
                }
                val builder = AlertDialog.Builder(target.context)
                val dialogView = target.layoutInflater.inflate(R.layout.custom_alert_dialog, null)
                // closePopup is declared non-null, so a layout lacking that id fails with a
                // NullPointerException here. The two photo buttons may be absent and then simply
                // get no listener.
                val closePopup: TextView = dialogView.findViewById(R.id.closePopup)
                val takePhoto: TextView? = dialogView.findViewById(R.id.takePictureBtn)
                val choosePhoto: TextView? = dialogView.findViewById(R.id.choosePictureBtn)
                builder.setView(dialogView)

                // The dialog is created before any listener so that each listener can be given the
                // dialog instance; it is shown only after all three are attached.
                val alertDialog = builder.create()

                takePhoto?.setOnClickListener(MultiActionClickListener(3, target, alertDialog))

                choosePhoto?.setOnClickListener(SwitchClickListener(2, target, alertDialog))

                closePopup.setOnClickListener(FragmentClickListener(alertDialog, 5))

                alertDialog.show()
            }

            // Instructor View
            else -> {
                target as InstructorView
                // Nothing is passed on unless both instructor and selectCallback are non-null.
                target.instructor?.let { instructor ->
                    target.selectCallback?.onInstructorSelected(instructor)
                }
            }
        }
    }
}
