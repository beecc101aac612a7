// Stand-in for Datadog dd-sdk-android 2.x internals (not served): writes one event through a batch writer.
package com.datadog.android.v2.core.internal.storage

import app.upload.PayloadWriter

interface f<T : Any> {
    fun d(writer: PayloadWriter, element: T): Boolean
}
