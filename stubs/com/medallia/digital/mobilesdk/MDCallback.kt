// Stand-in for the Medallia Digital SDK 4.x (not served): result callback of the SDK's calls.
package com.medallia.digital.mobilesdk

interface MDCallback {
    fun onSuccess(response: String?)
    fun onError(mdExternalError: MDExternalError?)
}
