// Stand-in for Datadog dd-sdk-android 1.19 (not served): where a reported RUM error came from.
package com.datadog.android.rum

enum class RumErrorSource {
    NETWORK,
    SOURCE,
    CONSOLE,
    LOGGER,
    AGENT,
    WEBVIEW
}
