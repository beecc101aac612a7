/*
 * Builds one Request from a batch context and its list of events.
 */
package app.upload

import app.userinfo.BatchContext

interface RequestFactory {
    fun createRequest(batchContext: BatchContext, events: List<Any>): Request
}
