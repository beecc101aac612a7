// Stand-in for the Medallia Digital SDK 4.x (not served): the error an SDK call reports through MDCallback.onError.
package com.medallia.digital.mobilesdk

class MDExternalError(
    val message: String?
) {
    override fun toString(): String = "MDExternalError(message=$message)"
}
