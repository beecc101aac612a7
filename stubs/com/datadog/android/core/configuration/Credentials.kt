// Stand-in for Datadog dd-sdk-android 1.19 (not served): the client token and environment the SDK reports under.
package com.datadog.android.core.configuration

data class Credentials(
    val clientToken: String,
    val envName: String
)
