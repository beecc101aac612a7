/*
 * Dispatches a Volley success response on rType, casting arg1 and arg2 as the KDoc below lists.
 * Branches 0 and 2 pass the response data to c_2.w under a key and notify a callback. Branch 1
 * stores the login token and then moves on to loading the profile. Branches 1 and 2 first call
 * o_2.c with a counter's current value, -1 and the counter itself. The last branch forwards to
 * ProfileHeaderViewModel.onTierLoaded.
 */
package com.mimevik.app.controller.activity.home

import androidx.emoji2.text.o_2
import androidx.navigation.fragment.c_2
import com.android.volley.Response
import com.mimevik.app.ApplicationClass
import com.mimevik.app.controller.viewmodelutil.BookingsOfTheDayViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel

/**
 * Type 0 expects (() -> Unit, HomeActivity). Type 1 expects (CanInteractWithIdpImpl,
 * RequestCallbacks<UserModel>). Type 2 expects (BookingsOfTheDayViewModel, RequestCallbacks). Any other
 * type expects (ProfileHeaderViewModel, ApplicationClass).
 */
class HomeResponseHandler(val rType: Int, val arg1: Any?, val arg2: Any?) :
    Response.Listener<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        when (rType) {
            0 -> {
                val onSuccess = arg1 as () -> Unit
                val activity = arg2 as HomeActivity
                // A null response is allowed here: onSuccess still runs, and only the c_2.w call
                // for "booking_limits" is skipped.
                with(response as ApiResponse<List<*>>?) {
                    // The callback runs before c_2.w is called with the data, and it runs even
                    // when the data is null.
                    onSuccess()
                    this?.data?.run { c_2.w(activity, this, "booking_limits") }
                }
            }
            1 -> {
                val service = arg1 as CanInteractWithIdpImpl
                val callbacks = arg2 as RequestCallbacks<UserModel>
                // Unlike branch 0, this branch needs a non-null IdpConnectResponse, so a null
                // response throws here.
                response as IdpConnectResponse

                o_2.c(service.loading.value, -1, service.loading)
                c_2.w(service.application, response, "idp_token")
                // Only the prefixes returned by CanInteractWithIdpImpl.tokenPrefix are logged:
                // true selects the access token and false the refresh token.
                LogManager.info(
                    "CanInteractWithIdp",
                    "user login successfully: (access: ${CanInteractWithIdpImpl.tokenPrefix(response, true)}, refresh: ${CanInteractWithIdpImpl.tokenPrefix(response, false)})",
                    true
                )

                // The callbacks are handed on to loadProfile and are not called in this branch, so
                // the caller hears back only after the profile request.
                service.loadProfile(callbacks)
            }
            2 -> {
                val viewModel = arg1 as BookingsOfTheDayViewModel
                val callback = arg2 as RequestCallbacks<List<*>?>
                response as ApiResponse<*>
                // component2() is read as the body and may be null. The same value goes to c_2.w
                // under "bookings_of_the_day" and then to callback.onSuccess.
                val data = response.component2() as List<*>?

                o_2.c(viewModel.bookingsCount.value, -1, viewModel.bookingsCount)
                c_2.w(viewModel.application, data, "bookings_of_the_day")
                callback.onSuccess(data)
            }
            else -> {
                val viewModel = arg1 as ProfileHeaderViewModel
                val app = arg2 as ApplicationClass
                ProfileHeaderViewModel.onTierLoaded(viewModel, app, response as ApiResponse<*>?)
            }
        }
    }
}
