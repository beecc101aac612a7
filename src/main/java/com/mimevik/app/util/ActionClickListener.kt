package com.mimevik.app.util

import android.view.View

/** Throttled click listener that invokes the supplied [action] with the view. */
class ActionClickListener(
    intervalMillis: Long,
    val action: (v: View) -> Unit,
) : ThrottledClickListener(intervalMillis)
