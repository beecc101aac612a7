/*
 * Holds a no-op handler that accepts a VolleyError and returns Unit.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.VolleyError

internal object RequestCallbacksOnErrorDefault : (VolleyError) -> Unit {
    override fun invoke(it: VolleyError): Unit = Unit
}
