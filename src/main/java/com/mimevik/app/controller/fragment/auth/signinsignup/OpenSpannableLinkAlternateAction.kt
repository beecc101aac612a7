/*
 * Invoking this opens the model's link in a viewer, sending an ACTION_VIEW intent through
 * UiUtils.startActivitySafely from the fragment's activity. It is skipped when the fragment is
 * detached.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.content.Intent
import android.net.Uri
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.util.UiUtils

internal class OpenSpannableLinkAlternateAction(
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
