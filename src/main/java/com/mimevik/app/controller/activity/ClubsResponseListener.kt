/*
 * Handles a successful club download. The response data is taken as a list of clubs, and each club
 * is stamped with the country code given at construction. The list is then passed to c_2.w under
 * the key "clubs", and each club without a timezone is logged. A local broadcast then announces
 * the download, and onSuccess runs.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

class ClubsResponseListener(val loadingBar: LoadingBar?,
                            val activity: ParentAppCompatActivity,
                            val onSuccess: () -> Unit,
                            val countryCode: String): Response.Listener<ApiResponse<*>> {

    override fun onResponse(response: ApiResponse<*>) {

        // Decremented first, so the loading count drops even when the data is null.
        loadingBar?.decrementLoading()

        val clubs = response.data as List<ClubModel>?

        clubs?.let {

            // Set before the list is passed on, so every club handed over already carries this
            // country code.
            it.forEach{c -> c.countryCode = countryCode }

            androidx.navigation.fragment.c_2.w(activity, it, "clubs")

            // The check runs after the stamping, so each log line includes the country code.
            it.forEach { club ->

                if (club.timezone == null) {

                    LogManager.error(
                        "CountryDataTag",
                        "${club.countryCode} - ${club.analyticsName()} - ID ${club.id} - Doesn't have a timezone"
                    )
                }
            }
        }

        // The broadcast and onSuccess happen whether or not any data arrived.
        LocalBroadcastManager
            .getInstance(activity)
            .sendBroadcast(Intent("ParentActivity.clubsDownloaded"))

        onSuccess()
    }
}
