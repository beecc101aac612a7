/*
 * Pairs text with a drawable that may be null.
 */
package com.mimevik.app.model.util

import android.graphics.drawable.Drawable

data class DrawableTextModel(val drawable: Drawable?, val text: String)
