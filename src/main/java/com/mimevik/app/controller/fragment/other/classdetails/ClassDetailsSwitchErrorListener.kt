package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import com.ncorti.slidetoact.SlideToActView

/**
 * Error listener for the attend class request.
 * Resets and unlocks the swipe button, hides the loading bar and hands the error to [VolleyUtil].
 */
class ClassDetailsSwitchErrorListener(private val fragment: ClassDetailsFragment, private val activity: ParentAppCompatActivity) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // Each step looks the button up again, and every step is skipped when the fragment has no
        // view.
        fragment.view?.findViewById<SlideToActView>(R.id.swipeButton)?.resetSlider()
        // Unlocking lets the user swipe again after the attend request fails.
        fragment.view?.findViewById<SlideToActView>(R.id.swipeButton)?.isLocked = false
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()

        // The anonymous TypeToken subclass keeps the ApiResponse type available at runtime.
        VolleyUtil.handleError(activity, error, null, false, false, object : TypeToken<ApiResponse<*>>() {}.type)
    }

}

/**
 * Decrements the loading counter, stores the error and passes it to the callbacks.
 */
class DeleteAccountErrorListener(val viewModel: BillingAddressViewModel2, val requestCallbacks: RequestCallbacks<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // count must already hold a value, or the !! throws a NullPointerException. It is lowered
        // before the error is stored and before the callbacks run.
        viewModel.count.value = viewModel.count.value!! - 1
        viewModel.deleteError.value = error
        requestCallbacks.onError(error)
    }
}

/**
 * Decrements the loading counter, stores the reset password error and passes it to the callbacks.
 */
class ResetPasswordErrorListener(val impl: CanInteractWithIdpImpl, val requestCallbacks: RequestCallbacks<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // loading must already hold a value, or the !! throws a NullPointerException.
        impl.loading.value = impl.loading.value!! - 1
        impl.registerError.value = error
        requestCallbacks.onError(error)
    }
}

/**
 * Decrements the loading counter, stores the load error and passes it to the callbacks.
 */
class LoadPageErrorListener(val viewModel: BillingAddressViewModel2, val requestCallbacks: RequestCallbacks<*>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // Same order as the delete account path: lower the counter, store loadError, then notify
        // the callbacks.
        viewModel.count.value = viewModel.count.value!! - 1
        viewModel.loadError.value = error
        requestCallbacks.onError(error)
    }
}
