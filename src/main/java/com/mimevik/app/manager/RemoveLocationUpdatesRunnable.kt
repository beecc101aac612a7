/*
 * Acts as a fallback for a single location request. If the shared flag shows
 * LocationUpdateCallback has not removed itself yet, this unregisters that callback and reports
 * location unavailable.
 */
package com.mimevik.app.manager

import kotlin.jvm.internal.Ref

import com.google.android.gms.location.FusedLocationProviderClient as LocationClient

internal class RemoveLocationUpdatesRunnable(
    private val removed: Ref.BooleanRef,
    private val client: LocationClient,
    private val locationCallback: LocationUpdateCallback,
    private val callback: LocationStore.LocationCallbackListener?
) : Runnable {
    override fun run() {
        if (!removed.element) {
            client.removeLocationUpdates(locationCallback)
            callback?.onLocationUnavailable()
        }
    }
}
