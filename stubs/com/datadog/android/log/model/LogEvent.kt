// Stand-in for Datadog dd-sdk-android 1.19 (not served): one log entry as the SDK stores it.
package com.datadog.android.log.model

data class LogEvent(
    val status: String,
    val service: String,
    val message: String,
    val date: String,
    val loggerName: String,
    val attributes: Map<String, Any?> = emptyMap()
)
