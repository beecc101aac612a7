/*
 * Takes events, or lends a writer and its batch context to a callback.
 */
package app.upload

import app.userinfo.BatchContext

interface Feature {
    fun sendEvent(event: Any)
    fun withWriter(forceNewBatch: Boolean, callback: (BatchContext, PayloadWriter) -> Unit)
}
