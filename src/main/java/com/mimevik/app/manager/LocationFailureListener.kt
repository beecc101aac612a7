/*
 * Reports any failure of a location task to the optional listener as location unavailable.
 */
package com.mimevik.app.manager

import com.google.android.gms.tasks.OnFailureListener as FailureListener

internal class LocationFailureListener(private val callback: LocationStore.LocationCallbackListener?) :
    FailureListener {
    override fun onFailure(ex: Exception) {
        callback?.onLocationUnavailable()
    }
}
