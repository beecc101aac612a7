// Stand-in for Datadog dd-sdk-android 1.19 (not served): the user's tracking consent; only GRANTED lets logs out.
package com.datadog.android.privacy

enum class TrackingConsent {
    GRANTED,
    NOT_GRANTED,
    PENDING
}
