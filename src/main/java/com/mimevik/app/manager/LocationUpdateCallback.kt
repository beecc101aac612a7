/*
 * Handles fused location results. A non-empty result is stored in LocationStore and reported to
 * the optional listener as success. This callback then unregisters itself and sets the shared
 * removed flag, so RemoveLocationUpdatesRunnable skips its fallback.
 */
package com.mimevik.app.manager

import com.google.android.gms.location.LocationResult

import kotlin.jvm.internal.Ref

import com.google.android.gms.location.FusedLocationProviderClient as LocationClient
import com.google.android.gms.location.LocationCallback as LocationResultCallback

internal class LocationUpdateCallback(
    private val callback: LocationStore.LocationCallbackListener?,
    private val client: LocationClient,
    private val removed: Ref.BooleanRef,
) : LocationResultCallback() {
    override fun onLocationResult(result: LocationResult) {
        if (result == null) {
            callback?.onLocationUnavailable()
            return
        }
        // An empty result counts as no fix but keeps updates registered, leaving cleanup to the
        // runnable.
        if (result.locations.isNotEmpty()) {
            LocationStore.lastLocation = result.lastLocation
            if (callback != null) {
                result.lastLocation?.latitude
                result.lastLocation?.longitude
                callback.onSuccess()
            }
            // Only one fix is needed, so stop listening once it arrives
            client.removeLocationUpdates(this)
            removed.element = true
        } else {
            callback?.onLocationUnavailable()
        }
    }
}
