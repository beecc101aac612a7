// Stand-in for Datadog dd-sdk-android 1.19 (not served): the SDK configuration handed to RUM listeners (credentials and features).
package com.datadog.android.core.configuration

class a_2(
    @JvmField val credentials: Credentials,
    @JvmField val configuration: Configuration
)
