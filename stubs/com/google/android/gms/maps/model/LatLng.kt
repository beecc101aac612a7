// Stand-in for play-services-maps LatLng (not served): a latitude/longitude pair in degrees.
package com.google.android.gms.maps.model

data class LatLng(
    @JvmField val latitude: Double,
    @JvmField val longitude: Double
)
