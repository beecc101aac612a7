// Stand-in for Google Places SDK 3.x (not served): a place's details; fields a request did not ask for are null.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(
    val id: String?,
    val name: String?,
    val address: String?,
    val latLng: LatLng?
) {
    enum class Field {
        ID,
        NAME,
        LAT_LNG,
        ADDRESS
    }

    override fun toString(): String = "Place{id=$id, name=$name, address=$address, latLng=$latLng}"
}
