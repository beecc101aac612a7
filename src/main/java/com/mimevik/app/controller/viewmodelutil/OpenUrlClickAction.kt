/*
 * Click handler used as a (View) -> Unit function: it opens the given URL with an ACTION_VIEW
 * intent through the fragment's activity.
 */
package com.mimevik.app.controller.viewmodelutil

import android.content.Intent
import android.net.Uri
import android.view.View
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.util.UiUtils

class OpenUrlClickAction(private val fragment: BackableNamedFragment, private val url: String?) :
    (View) -> Unit {
    override fun invoke(view: View) {
        // A null url ends the click with no intent created.
        val action = url?.let { url -> Intent(Intent.ACTION_VIEW, Uri.parse(url)) } ?: return
        // If the fragment has no activity, nothing is launched. Otherwise
        // UiUtils.startActivitySafely starts the intent.
        fragment.activity?.let { activity -> UiUtils.startActivitySafely(activity, action) }
    }
}
