/*
 * Handles a location result. A non-null Location is saved in LocationStore.lastLocation and, if a
 * callback exists, reported at once. Otherwise it starts high-accuracy updates through
 * LocationUpdateCallback and, 5000 ms later, runs RemoveLocationUpdatesRunnable; both share the
 * wasLocationReceived flag.
 */
package com.mimevik.app.manager

import android.location.Location
import android.os.Handler
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.OnSuccessListener
import kotlin.jvm.internal.Ref.BooleanRef

internal class LocationSuccessListener
    (private val callback: LocationStore.LocationCallbackListener?, private val locationClient: FusedLocationProviderClient) : OnSuccessListener<Any?> {


    override fun onSuccess(data: Any?) {
        val location = data as Location?
        val callback = callback
        // A location that arrives with no callback is still cached, but the code then falls
        // through to requesting updates.
        if (location != null) {
            LocationStore.lastLocation = location
            if (callback != null) {
                location.latitude
                location.longitude
                callback.onSuccess()
                return
            }
        }
        // No usable last location: request fresh updates and give up after 5 seconds
        val wasLocationReceived = BooleanRef()
        val locationCallback = LocationUpdateCallback(callback, locationClient, wasLocationReceived)
        // Updates come every 50000 ms, no faster than every 1000 ms, and only after 170 m of
        // movement.
        val request = LocationRequest()
        request.setInterval(50000)
        request.setFastestInterval(1000)
        request.setSmallestDisplacement(170f)
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationClient.requestLocationUpdates(
                request, locationCallback, null
        )
        // Handler() binds to the calling thread's looper, so the timeout runs on that thread.
        Handler().postDelayed(RemoveLocationUpdatesRunnable(wasLocationReceived, locationClient, locationCallback, callback), 5000)
    }
}
