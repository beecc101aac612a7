/*
 * Invoked as a no-argument function, it opens the given link with a view intent through
 * UiUtils.startActivitySafely from the held activity.
 */
package com.mimevik.app.controller.fragment.other.brirenex.vod

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.util.UiUtils

private class TandCsLinkAction(private val activity: FragmentActivity, private val link: String): () -> Unit {
	override fun invoke() {
		val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
		UiUtils.startActivitySafely(activity, intent)
	}
}
