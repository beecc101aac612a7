/*
 * Bundles optional send, success and error callbacks for one request; each one defaults to doing
 * nothing.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.VolleyError

class RequestCallbacks<T>(
        val onSend: () -> Unit = {},
        val onSuccess: (T) -> Unit = {},
        val onError: (VolleyError?) -> Unit = {}
)
