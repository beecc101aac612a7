/*
 * Holds a no-op handler that accepts any value, including null.
 */
package com.mimevik.app.controller.viewmodelutil

internal object RequestCallbacksOnSuccessDefault : (Any?) -> Unit {
    override fun invoke(it: Any?): Unit = Unit
}
