/*
 * Reports a failed Volley request in one of four ways chosen by kind. Kind 0 lowers a loading bar
 * and shows the search-categories error. Kind 1 runs a caller's callback and lets VolleyUtil
 * handle the error for a HomeActivity. Kinds 2 and above update a CanInteractWithIdpImpl or a
 * BookingsOfTheDayViewModel and forward the error to RequestCallbacks. first and second are cast
 * to fixed types per branch, so a mismatched pairing throws ClassCastException.
 */
package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.viewmodelutil.BookingsOfTheDayViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken

/**
 * Error listener whose handling is chosen by [kind].
 */
class TopicGroupErrorListener(val kind: Int, val first: Any?, val second: Any?): Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {

        when (kind) {
            0 -> {
                val loadingBar = first as LoadingBar?
                val activity = second as ParentAppCompatActivity
                loadingBar?.decrementLoading()
                VolleyUtil.handleError(
                    activity,
                    error,
                    activity.getString(R.string.error_while_fetching_search_categories),
                    false,
                    false,
                    object : TypeToken<ApiResponse<Any>>() {}.type
                )

                LogManager.error("CountryDataTag", "An error occurred when retrieving topic groups.")
            }
            1 -> {
                // Kind 1 runs the caller's onError before VolleyUtil handles the error, and passes
                // null where the other branches pass a message string.
                val onError = first as () -> Unit
                val activity = second as HomeActivity
                onError()
                VolleyUtil.handleError(
                    activity,
                    error,
                    null,
                    false,
                    false,
                    object : TypeToken<ApiResponse<Any>>() {}.type
                )
            }
            2 -> {
                val impl = first as CanInteractWithIdpImpl
                val callbacks = second as RequestCallbacks<*>
                // The counter is lowered before loginError is set and callbacks.onError runs. The
                // !! throws NullPointerException if loading holds no value yet.
                impl.loading.value = impl.loading.value!! - 1
                impl.loginError.value = error
                callbacks.onError(error)
            }
            else -> {
                val viewModel = first as BookingsOfTheDayViewModel
                val callbacks = second as RequestCallbacks<*>
                // Same order as kind 2, applied to bookingsCount and error. The !! fails in the
                // same way on an empty LiveData.
                viewModel.bookingsCount.value = viewModel.bookingsCount.value!! - 1
                viewModel.error.value = error
                callbacks.onError(error)
            }
        }
    }
}
