package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.manager.LogManager
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil as VolleyErrorHandler
import com.google.gson.reflect.TypeToken

/**
 * Error listener for the club download of [ParentAppCompatActivity] (tag 0)
 * and for requests of [CanInteractWithIdpImpl] (any other tag).
 */
class ClubErrorListener(val tag: Int, val target: Any?, val extra: Any?) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // tag decides the types of target and extra. With the wrong pairing, the casts below throw
        // ClassCastException.
        when (tag) {
            0 -> {
                val loadingBar = target as LoadingBar?
                val activity = extra as ParentAppCompatActivity
                loadingBar?.decrementLoading()
                val message = activity.getString(R.string.error_while_fetching_clubs)
                val type = object : TypeToken<Any>() {}.type
                // TypeToken<Any> is passed because no typed error body is expected.
                VolleyErrorHandler.handleError(activity, error, message, false, false, type)
                LogManager.log("CountryDataTag", "An error occurred when retrieving clubs.")
            }

            else -> {
                val impl = target as CanInteractWithIdpImpl
                val callbacks = extra as RequestCallbacks<*>
                // loading goes down by one for each failed request. resendError is set
                // before onError runs, so the callback sees the new value.
                impl.loading.value = impl.loading.value!! - 1
                impl.resendError.value = error
                callbacks.onError.invoke(error)
            }
        }
    }
}
