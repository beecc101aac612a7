/*
 * Click handler that views a stored website string through an ACTION_VIEW intent. The string is
 * parsed into a Uri as given, with no checking or encoding.
 */
package com.mimevik.app.controller.fragment.other

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.mimevik.app.util.UiUtils

internal class ClubWebsiteClick(
    private val context: Context,
    private val uri: String,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        UiUtils.startActivitySafely(context, intent)
    }
}
