/*
 * Forwards the full text of the feedback field to the fragment's view model after every edit, and
 * does nothing while that view model is null.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.text.Editable
import android.text.TextWatcher

class FeedbackTextWatcher(private val feedbackFragment: SendFeedbackFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        feedbackFragment.viewModel?.onFeedbackChanged(s.toString())
    }
}
