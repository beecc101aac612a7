/*
 * Holds the state for the tax number dialog. updateUser queues a user update request on the
 * supplied Volley queue and routes the response or error to companion handlers, which publish on
 * updateUserResult or updateUserError. The loader value is passed to o_2.c with a delta of +1
 * before the request and -1 in each handler.
 */
package com.mimevik.app.controller.dialog.taxidentificationnumber

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue as g_2

class TaxIdentificationNumberDialogViewModel(
        application: Application,
        private val requestQueue: g_2,
        r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {
    /**
     * Set to 0 up front, so the value read by the first updateUser call is 0 rather than null.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }

    private val _updateUserResult = SingleLiveEvent<UserModel>()
    private val _updateUserError = SingleLiveEvent<VolleyError?>()

    val showLoader: PeekableLiveData<Int> = _showLoader

    val updateUserResult: PeekableLiveData<UserModel> = _updateUserResult
    val updateUserError: PeekableLiveData<VolleyError?> = _updateUserError

    fun updateUser(activity: Activity, userModel: UserModel) {
        o_2.c(_showLoader.value, 1, _showLoader)

        requestQueue.add(WebServiceManager.getInstance().userApi.updateUser(activity, userModel,
            { response -> handleUpdateUserResult(this, response) },
            { error -> handleUpdateUserError(this, error) },
        ))
    }

    /**
     * These handlers take the view model as a parameter; the request lambdas in updateUser pass
     * this into them.
     */
    companion object {
        @JvmStatic
        fun handleUpdateUserResult(viewModel: TaxIdentificationNumberDialogViewModel, response: ApiResponse<UserModel>) {
            // Only the second component, the model, is kept; the first component is discarded.
            val (_, model) = response
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            viewModel._updateUserResult.value = model
        }

        @JvmStatic
        fun handleUpdateUserError(viewModel: TaxIdentificationNumberDialogViewModel, error: VolleyError?) {
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            viewModel._updateUserError.value = error
        }
    }
}
