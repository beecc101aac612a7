/*
 * Holds the state of a passport update request for the dialog. updateUser marks the loader on and
 * enqueues a user update on the Volley queue. The success or error callback then marks the loader
 * off and publishes the returned user or the VolleyError on a single-event LiveData. The private
 * mutable fields are exposed only as PeekableLiveData.
 */
package com.mimevik.app.controller.dialog.taxidentificationpassport

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData

class TaxIdentificationPassportDialogViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources

) : LokaliseAwareAndroidViewModel(
    application = application,
    resources = r
) {

    /**
     * Starts at 0, so an observer attached before any request sees a value that hides the loader.
     */
    private val _showLoader: PostableLiveData<Int> =
        PostableLiveData<Int>().apply {
            // LOADING_OFF
            value = 0
        }

    private val _updateUserResult = SingleLiveEvent<UserModel>()

    private val _updateUserError = SingleLiveEvent<VolleyError>()

    val showLoader: PeekableLiveData<Int>
        get() = _showLoader

    val updateUserResult: PeekableLiveData<UserModel>
        get() = _updateUserResult

    val updateUserError: PeekableLiveData<VolleyError>
        get() = _updateUserError

    fun handleUpdateUserError(e: VolleyError) {
        // LOADING_OFF
        o_2.c(_showLoader.value, -1, _showLoader)
        _updateUserError.value = e
    }

    fun handleUpdateUserSuccess(response: ApiResponse<*>) {
        val(_, model) = response
        // LOADING_OFF
        o_2.c(_showLoader.value, -1, _showLoader)
        // The response's second component is cast to UserModel?, so a null payload publishes null,
        // which the dialog ignores, and a payload of another type throws ClassCastException.
        _updateUserResult.value = model as UserModel?
    }

    fun updateUser(activity: Activity, userModel: UserModel) {
        // LOADING_ON
        o_2.c(_showLoader.value, 1, _showLoader)
        requestQueue.add(
            WebServiceManager.api.userApi().updateUser(
                activity = activity,
                userModel = userModel,
                responseListener = ::handleUpdateUserSuccess,
                errorListener = ::handleUpdateUserError
            )
        )
    }
}
