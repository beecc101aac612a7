// Stand-in for the Medallia Digital SDK 4.x (not served): told when a survey invitation is shown, accepted or declined.
package com.medallia.digital.mobilesdk

abstract class MDInterceptListener {
    open fun onInterceptDisplayed(mdInterceptListenerData: MDInterceptListenerData?) {}
    open fun onInterceptAccepted(mdInterceptListenerData: MDInterceptListenerData?) {}
    open fun onInterceptDeclined(mdInterceptListenerData: MDInterceptListenerData?) {}
}
