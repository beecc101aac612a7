/*
 * Opens ClubDetailsFragment with a forward animation for the club of the model captured at
 * construction. Unlike ClubDetailsOpenAction, it does not re-read the fragment's model or activity
 * at click time.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.fragment.other.ClubDetailsFragment
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.model.ClassModel

internal class ClubDetailsClickAction(
    private val fragment: ClassDetailsFragment,
    private val model: ClassModel,
    private val activity: FragmentActivity,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.startFragment(
            ClubDetailsFragment.newInstance(model.club(activity)),
            FragmentHistoryManager.Animate.FORWARD,
        )
    }
}
