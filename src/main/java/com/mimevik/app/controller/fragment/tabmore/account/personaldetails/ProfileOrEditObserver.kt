/*
 * Applies an observed Int directly as View visibility, to the profile picture container when kind
 * is 0 and to the edit-details AnimatedButton otherwise.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton

class ProfileOrEditObserver(
    val fragment: PersonalDetailsFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(v: Any?) {
        when (kind) {
            // Both branches cast to a non-null Int, so null values are not accepted.
            0 -> { val it = v as Int
            (fragment.`_$_findCachedViewById`(R.id.profilePictureContainer) as FrameLayout?)?.apply { visibility = it } }
            else -> { val it = v as Int
            (fragment.`_$_findCachedViewById`(R.id.editPersonalDetailsButton) as AnimatedButton?)?.apply { visibility = it } }
        }
    }
}
