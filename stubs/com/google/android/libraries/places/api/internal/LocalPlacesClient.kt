// Stand-in for Google Places SDK 3.x (not served): a PlacesClient that matches queries against the place list shipped with the stand-in.
package com.google.android.libraries.places.api.internal

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

/**
 * Results come only from the fixed PlaceDirectory list, with no network call, unlike the SDK,
 * which asks the Places service.
 */
internal class LocalPlacesClient : PlacesClient {

    /**
     * Every word of the query must appear in the address; at most five predictions, as the SDK
     * returns. All listed places are addresses, so the type filter lets each one through.
     */
    override fun findAutocompletePredictions(
        request: FindAutocompletePredictionsRequest
    ): Task<FindAutocompletePredictionsResponse> {
        val terms = request.query.orEmpty().lowercase()
            .split(' ', ',', '\t', '\n')
            .filter { it.isNotEmpty() }
        if (terms.isEmpty()) {
            return Tasks.forException(ApiException(Status(CommonStatusCodes.DEVELOPER_ERROR, "INVALID_REQUEST: query is empty")))
        }
        val country = request.country?.lowercase()
        val predictions = PlaceDirectory.places
            .filter { country == null || it.countryCode == country }
            .filter { place ->
                val text = place.address.lowercase()
                terms.all { text.contains(it) }
            }
            .take(MAX_PREDICTIONS)
            .map { AutocompletePrediction(it.id, it.street, it.locality, terms) }
        return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
    }

    override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        // Only directory ids resolve here, so a place id that came from the Places service gives
        // the NOT_FOUND failure.
        val known = PlaceDirectory.byId(request.placeId)
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: ${request.placeId}")))
        val fields = request.placeFields
        val place = Place(
            id = if (Place.Field.ID in fields) known.id else null,
            name = if (Place.Field.NAME in fields) known.street else null,
            address = if (Place.Field.ADDRESS in fields) known.address else null,
            latLng = if (Place.Field.LAT_LNG in fields) LatLng(known.latitude, known.longitude) else null
        )
        return Tasks.forResult(FetchPlaceResponse(place))
    }

    private companion object {
        const val MAX_PREDICTIONS = 5
    }
}
