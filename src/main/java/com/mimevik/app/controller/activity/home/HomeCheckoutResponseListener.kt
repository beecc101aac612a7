/*
 * Dispatches a Volley success response on type, with arg1 holding the receiver for that branch.
 * Type 0 runs a callback, 1 forwards to CheckoutFragmentViewModel.onCheckoutResponse, and 2
 * updates a ClassDetailsFragment and opens its cancellation dialog. Any other type forwards an
 * IdpApiResponse to MoreTabPersonalDetailsViewModel.onFetchTokenSuccess. type and arg1 must match,
 * or the cast in the branch fails at runtime.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.ui.LoadingBar

class HomeCheckoutResponseListener(val type: Int, val arg1: Any?) : Response.Listener<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        when (type) {
            0 -> {
                val next = arg1 as () -> Unit
                // The cast only checks the type and its result is not used, so a body that is not
                // an ApiResponse throws here before next runs.
                response as ApiResponse<*>?

                next()
            }
            1 -> {
                val viewModel = arg1 as CheckoutFragmentViewModel

                CheckoutFragmentViewModel.onCheckoutResponse(viewModel, response as ApiResponse<*>?)
            }
            2 -> {
                val fragment = arg1 as ClassDetailsFragment
                val response = response as ApiResponse<CancellationDataModel>

                // Each view lookup is null-safe, so a fragment without a view skips the
                // loading-bar update but still gets the dialog.
                fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()

                // A response with null data still opens the dialog, using a default
                // CancellationDataModel.
                fragment.showCancellationDialog(response.data ?: CancellationDataModel())
            }
            else -> {
                val viewModel = arg1 as MoreTabPersonalDetailsViewModel

                MoreTabPersonalDetailsViewModel.onFetchTokenSuccess(viewModel, response as IdpApiResponse<*>?)
            }
        }
    }
}
