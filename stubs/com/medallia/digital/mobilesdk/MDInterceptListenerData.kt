// Stand-in for the Medallia Digital SDK 4.x (not served): which engagement (survey) an invitation belongs to.
package com.medallia.digital.mobilesdk

class MDInterceptListenerData(
    val engagementId: String?
)
