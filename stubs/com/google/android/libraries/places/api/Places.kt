// Stand-in for Google Places SDK 3.x (not served; only the incompatible 6.x is): initialisation and the client that answers from the place list shipped with the stand-in.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.internal.LocalPlacesClient
import com.google.android.libraries.places.api.net.PlacesClient

object Places {

    @Volatile
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null

    /**
     * @throws IllegalStateException when [initialize] has not been called, as in the SDK.
     */
    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        check(isInitialized()) { "Places must be initialized first." }
        return LocalPlacesClient()
    }
}
