/*
 * Reports a failed Volley request in one of three ways chosen by kind. Kind 0 lowers a loading bar
 * and shows the class-categories error through VolleyUtil. Kind 1 updates a
 * CanInteractWithIdpImpl, and any other kind updates a BillingAddressViewModel2. first and second
 * carry the objects each branch needs and are cast to fixed types, so a mismatched pairing throws
 * ClassCastException.
 */
package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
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
class TopicErrorListener(val kind: Int, val first: Any?, val second: Any?) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        when (kind) {
            0 -> {
                val loadingBar = first as LoadingBar?
                val activity = second as ParentAppCompatActivity
                loadingBar?.decrementLoading()
                // The two false flags are passed as they are. The error body's type is
                // ApiResponse<Any>, captured as a runtime Type by Gson's anonymous TypeToken
                // subclass.
                VolleyUtil.handleError(
                    activity,
                    error,
                    activity.getString(R.string.error_while_fetching_class_categories),
                    false,
                    false,
                    object : TypeToken<ApiResponse<Any>>() {}.type
                )

                LogManager.error("CountryDataTag", "An error occurred when retrieving topics.")
            }
            1 -> {
                val impl = first as CanInteractWithIdpImpl
                val callbacks = second as RequestCallbacks<*>
                // The counter is lowered before the error is published and callbacks.onError runs.
                // The !! throws NullPointerException if the LiveData holds no value yet.
                impl.loading.value = impl.loading.value!! - 1
                impl.loginError.value = error
                callbacks.onError(error)
            }
            else -> {
                val viewModel = first as BillingAddressViewModel2
                val callbacks = second as RequestCallbacks<*>
                // Same order as kind 1, applied to the view model's count and saveError.
                viewModel.count.value = viewModel.count.value!! - 1
                viewModel.saveError.value = error
                callbacks.onError(error)
            }
        }
    }
}
