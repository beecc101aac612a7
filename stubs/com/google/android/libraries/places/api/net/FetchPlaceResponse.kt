// Stand-in for Google Places SDK 3.x (not served): the place a details request found.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.Place

class FetchPlaceResponse(
    val place: Place
)
