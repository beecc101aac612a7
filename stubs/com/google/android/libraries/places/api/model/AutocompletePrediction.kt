// Stand-in for Google Places SDK 3.x (not served): one autocomplete suggestion; the parts that match the query carry the caller's style.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle

class AutocompletePrediction(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String,
    private val queryTerms: List<String>
) {
    fun getPrimaryText(matchStyle: CharacterStyle?): SpannableString = styled(primaryText, matchStyle)

    fun getSecondaryText(matchStyle: CharacterStyle?): SpannableString = styled(secondaryText, matchStyle)

    private fun styled(text: String, matchStyle: CharacterStyle?): SpannableString {
        val spannable = SpannableString(text)
        if (matchStyle == null) return spannable
        val lower = text.lowercase()
        // Every occurrence of each query word is styled by plain text search; the SDK styles the
        // match ranges the Places service sends.
        for (term in queryTerms) {
            var start = lower.indexOf(term)
            while (start >= 0) {
                spannable.setSpan(
                    CharacterStyle.wrap(matchStyle),
                    start,
                    start + term.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start = lower.indexOf(term, start + term.length)
            }
        }
        return spannable
    }

    override fun toString(): String = "AutocompletePrediction{placeId=$placeId, text=$primaryText, $secondaryText}"
}
