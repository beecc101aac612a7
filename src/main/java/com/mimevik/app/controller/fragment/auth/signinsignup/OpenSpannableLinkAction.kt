/*
 * When invoked, parses the model's link into a Uri and starts an ACTION_VIEW intent for it through
 * UiUtils.startActivitySafely. If the fragment has no activity, nothing happens.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.content.Intent
import android.net.Uri
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.util.UiUtils

internal class OpenSpannableLinkAction(
    private val fragment: AuthEntryChoiceFragment,
    private val model: SpannableTextModel
) : () -> Unit {
    override fun invoke() {
        fragment.activity?.let {
            UiUtils.startActivitySafely(
                it,
                Intent(Intent.ACTION_VIEW, Uri.parse(model.link))
            )
        }
    }
}
