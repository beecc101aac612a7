/*
 * Opens ClubDetailsFragment with a forward animation for the club of the fragment's classModel,
 * read at click time. It does nothing when the fragment has no activity or no model.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import com.mimevik.app.controller.fragment.other.ClubDetailsFragment
import com.mimevik.app.manager.FragmentHistoryManager

internal class ClubDetailsOpenAction(
    private val fragment: ClassDetailsFragment,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.activity?.let { activity ->
            fragment.classModel?.let { model ->
                fragment.startFragment(
                    ClubDetailsFragment.newInstance(model.club(activity)),
                    FragmentHistoryManager.Animate.FORWARD,
                )
            }
        }
    }
}
