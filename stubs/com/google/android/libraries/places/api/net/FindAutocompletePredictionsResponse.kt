// Stand-in for Google Places SDK 3.x (not served): the predictions that match an autocomplete query.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.AutocompletePrediction

class FindAutocompletePredictionsResponse(
    val autocompletePredictions: List<AutocompletePrediction>
)
