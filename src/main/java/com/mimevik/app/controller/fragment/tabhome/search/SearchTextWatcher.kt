package com.mimevik.app.controller.fragment.tabhome.search

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher

/**
 * Each edit cancels the pending search and queues another 500 ms later. Both calls must use the
 * same "autocomplete_token" literal to match.
 */
class SearchTextWatcher(
    private val fragment: HomeTabSearchFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // drop the search still pending from an earlier change
        fragment.handler.removeCallbacksAndMessages("autocomplete_token")
    }

    override fun afterTextChanged(s: Editable?) {
        fragment.query = s?.toString() ?: ""
        // debounce: run the search only once typing pauses for 500 ms
        fragment.handler.postAtTime({
            // Null or blank text clears suggestions instead of searching.
            s.takeUnless { it.isNullOrBlank() }?.also {
                fragment.refreshSearch()
            } ?: run {
                // clear suggestions
                fragment.viewModel?.placesDataset?.setValue(listOf())
                fragment.refreshSearch()
            }
        }, "autocomplete_token", SystemClock.uptimeMillis() + 500)
    }
}
