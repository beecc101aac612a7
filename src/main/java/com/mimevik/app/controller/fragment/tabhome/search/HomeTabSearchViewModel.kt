/*
 * Runs Google Places autocomplete and place-detail lookups, and exposes a loader counter and a
 * prediction list as live data. Each request increments _showLoader before it starts, and both its
 * success and failure listeners decrement it. The value therefore counts requests still in flight
 * and stays above zero while any of them runs. Predictions reach placesDataset only when the
 * caller asks for results, while place details go to a callback instead of being stored. Both
 * methods return without doing anything when no client is given.
 */
package com.mimevik.app.controller.fragment.tabhome.search

import android.app.Activity
import android.app.Application
import android.content.res.Resources

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import com.android.volley.RequestQueue as g_2

class HomeTabSearchViewModel(
    application: Application,
    private val requestQueue: g_2,
    res: Resources
) : LokaliseAwareAndroidViewModel(application, res) {

    /**
     * Starts at 0 so the !! reads in the increment and decrement steps never see null.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    private val _placesDataset = PostableLiveData<List<AutocompletePrediction>>()

    val showLoader: PeekableLiveData<Int> = _showLoader
    val placesDataset: PeekableLiveData<List<AutocompletePrediction>> = _placesDataset

    fun fetchDatasetGoogle(activity: Activity, term: String, client: PlacesClient?, showResults: Boolean) {
        if (client == null) {
            return
        }

        // Create a new token for the autocomplete session.
        val token = AutocompleteSessionToken.newInstance()

        // Use the builder to create a FindAutocompletePredictionsRequest.
        val requestBuilder = FindAutocompletePredictionsRequest.builder()

        // The search is limited to the user's stored country only when countryFromCode finds a
        // country for that code; if it yields null, no country filter is set.
        UserStorage.getCountryCode(activity)
            .let { countryCode -> CountryModel.countryFromCode(activity, countryCode) }
            ?.code
            ?.also { countryCode -> requestBuilder.setCountry(countryCode) }

        // Limits predictions to addresses and ties the query to the fresh session token created
        // above.
        val request = requestBuilder
            .setTypeFilter(TypeFilter.ADDRESS)
            .setSessionToken(token)
            .setQuery(term)
            .build()

        // increment loader
        _showLoader.value = _showLoader.value!! + 1

        client.findAutocompletePredictions(request)
            .addOnSuccessListener { response ->
                _showLoader.setValue(_showLoader.value!! - 1)
                // When showResults is false, the request still runs and the counter still
                // balances, but the predictions are thrown away.
                if (showResults) {
                    _placesDataset.setValue(response.autocompletePredictions)
                }
            }
            .addOnFailureListener { exception ->
                _showLoader.setValue(_showLoader.value!! - 1)
                // On failure placesDataset keeps its previous value.
                exception.printStackTrace()
            }
    }

    /**
     * prediction.placeId selects the place, and next runs only on success, with a Place carrying
     * the four requested fields.
     */
    fun fetchPlaceDetails(client: PlacesClient?, prediction: AutocompletePrediction, next: (Place) -> Unit) {
        if (client == null) {
            return
        }

        // increment loader
        _showLoader.value = _showLoader.value!! + 1

        // Specify the fields to return.
        val placeFields = listOf(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.LAT_LNG,
            Place.Field.ADDRESS
        )

        // Construct a request object, passing the place ID and field list.
        val request = FetchPlaceRequest.builder(prediction.placeId, placeFields)
            .build()

        // The counter is decremented before next runs, so the callback already sees the lowered
        // loader value.
        client.fetchPlace(request)
                .addOnSuccessListener { response ->
                    _showLoader.setValue(_showLoader.value!! - 1)
                    val place: Place = response.place
                    next(place)
                }
                .addOnFailureListener { exception ->
                    _showLoader.setValue(_showLoader.value!! - 1)
                    // On failure next is never called, so the caller's only signal is the drop in
                    // the counter.
                    exception.printStackTrace()
                }
    }
}
