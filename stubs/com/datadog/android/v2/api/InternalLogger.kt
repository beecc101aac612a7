// Stand-in for Datadog dd-sdk-android 2.x internals (not served): the SDK's own logger interface.
package com.datadog.android.v2.api

interface InternalLogger {

    fun log(level: Level, targets: List<Target>, message: String, error: Throwable?)

    enum class Level {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    enum class Target {
        USER,
        MAINTAINER,
        TELEMETRY
    }
}
