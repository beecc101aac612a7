// Stand-in for Google Places SDK 3.x (not served): an autocomplete query, optionally limited to one country and one place type.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter

class FindAutocompletePredictionsRequest private constructor(
    val query: String?,
    val country: String?,
    val typeFilter: TypeFilter?,
    val sessionToken: AutocompleteSessionToken?
) {
    class Builder internal constructor() {
        private var query: String? = null
        private var country: String? = null
        private var typeFilter: TypeFilter? = null
        private var sessionToken: AutocompleteSessionToken? = null

        fun setQuery(query: String?): Builder = apply { this.query = query }

        /** An ISO 3166-1 alpha-2 country code. */
        fun setCountry(country: String?): Builder = apply { this.country = country }

        fun setTypeFilter(typeFilter: TypeFilter?): Builder = apply { this.typeFilter = typeFilter }

        /**
         * The token is kept, but LocalPlacesClient never reads it, unlike the SDK, which uses it
         * to group the requests of one session.
         */
        fun setSessionToken(sessionToken: AutocompleteSessionToken?): Builder = apply { this.sessionToken = sessionToken }

        fun build(): FindAutocompletePredictionsRequest =
            FindAutocompletePredictionsRequest(query, country, typeFilter, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
