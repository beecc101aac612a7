/*
 * Shows the softbooking_cancelled_successfully message on the given activity, with no tracking and
 * no model check.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.c_2
import com.mimevik.app.celebrityfitness.R

internal class CancellationToastAction(
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() {
        c_2.u(activity, R.string.softbooking_cancelled_successfully).show()
    }
}
