/*
 * Keeps the last location fix app-wide and defines the listener for fix results.
 */
package com.mimevik.app.manager

import android.location.Location

object LocationStore {
    var lastLocation: Location? = null

    interface LocationCallbackListener {
        fun onLocationUnavailable()
        fun onSuccess()
    }
}
