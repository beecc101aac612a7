// Stand-in for Datadog dd-sdk-android 1.19 internals (not served): limits for the persisted event files.
package com.datadog.android.core.internal.persistence.file

data class FilePersistenceConfig(
    val maxItemSize: Long = 512L * 1024L
)
