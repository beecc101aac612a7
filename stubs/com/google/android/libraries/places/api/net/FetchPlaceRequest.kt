// Stand-in for Google Places SDK 3.x (not served): asks for the details of one place, limited to the listed fields.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.Place

class FetchPlaceRequest private constructor(
    val placeId: String,
    val placeFields: List<Place.Field>
) {
    class Builder internal constructor(
        private val placeId: String,
        private val placeFields: List<Place.Field>
    ) {
        fun build(): FetchPlaceRequest = FetchPlaceRequest(placeId, placeFields)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, placeFields: List<Place.Field>): Builder = Builder(placeId, placeFields)
    }
}
