/*
 * Handles a successful instructor download: it casts the Volley result to an ApiResponse, lowers
 * the loading bar by one, sorts the instructors by name ignoring case, sets the constructor's
 * country code on each one, and passes the list on under the key "instructors". The broadcast and
 * onSuccess still run when data is null, so anything waiting for them is released either way.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

/**
 * Stores the downloaded instructors, sorted and tagged with their country code,
 * then notifies listeners and calls [onSuccess].
 */
class InstructorsResponseListener(
    val loadingBar: LoadingBar?,
    val activity: ParentAppCompatActivity,
    val onSuccess: () -> Unit,
    val countryCode: String,
) : Response.Listener<Any?> {

    override fun onResponse(result: Any?) {
        val response = result as ApiResponse<*>
        loadingBar?.decrementLoading()
        @Suppress("UNCHECKED_CAST")
        val instructors = response.data as List<InstructorModel>?
        if (instructors != null) {
            // A null name sorts as an empty string, so unnamed instructors come first.
            val sorted = instructors.sortedWith(
                compareBy(String.CASE_INSENSITIVE_ORDER) { instructor: InstructorModel -> instructor.name ?: "" }
            )
            // map returns the same instances after changing countryCode on each, so the models
            // themselves are modified, not copied.
            val withCountry = sorted.map { instructor ->
                instructor.countryCode = countryCode
                instructor
            }
            androidx.navigation.fragment.c_2.w(activity, withCountry, "instructors")
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ParentActivity.instructorsDownloaded"))
        onSuccess()
    }
}
