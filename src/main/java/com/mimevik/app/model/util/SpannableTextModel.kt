/*
 * Pairs full text with its clickable part and an optional link.
 */
package com.mimevik.app.model.util

data class SpannableTextModel(val fullText: String, val clickableText: String, val link: String?)
