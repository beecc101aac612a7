/*
 * Observer for PersonalDetailsFragment that either sets the delete-avatar button's visibility or
 * opens a received URL string in an ACTION_VIEW intent through UiUtils.startActivitySafely.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.content.Intent
import android.net.Uri
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.UiUtils

class DeleteOrLinkObserver(
    val fragment: PersonalDetailsFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(v: Any?) {
        when (kind) {
            // Kind 0 casts to a non-null Int, so the observed value must not be null here.
            0 -> { val it = v as Int
            (fragment.`_$_findCachedViewById`(R.id.btnDeleteAvatar) as ImageButton?)?.apply { visibility = it } }
            else -> { val it = v as String?
            fragment.activity?.let { activity ->
                UiUtils.startActivitySafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            } }
        }
    }
}
