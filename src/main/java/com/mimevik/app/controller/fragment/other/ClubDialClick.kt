/*
 * Opens the phone dialer for one fixed number on click. ACTION_DIAL only fills in the number, so
 * the user still has to start the call.
 */
package com.mimevik.app.controller.fragment.other

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.mimevik.app.util.UiUtils

internal class ClubDialClick(
    private val context: Context,
    private val phoneNumber: String,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        UiUtils.startActivitySafely(context, intent)
    }
}
