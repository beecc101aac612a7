/*
 * Base view model for onboarding steps that send the stored user to the server. doUpdate queues
 * the update, and its callbacks publish the result through updateSuccess or updateError. A
 * returned user whose account deletion is COMPLETED also triggers a restore request. _showLoader
 * goes to o_2.c with 1 before sending and with -1 in each update callback.
 */
package com.mimevik.app.controller.fragment.useronboarding

import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import androidx.navigation.fragment.c_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.android.volley.RequestQueue

abstract class UserUpdateViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {
    abstract val nextButtonEnabled: PeekableLiveData<Boolean>

    val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    val _updateSuccess = SingleLiveEvent<UserModel?>()
    val updateSuccess: PeekableLiveData<UserModel?> = _updateSuccess
    private val _updateError = SingleLiveEvent<VolleyError>()
    val updateError: PeekableLiveData<VolleyError> = _updateError
    val showLoader: PeekableLiveData<Int> = _showLoader

    fun doUpdate() {
        // Null counts as disabled, so only an explicit true lets the update proceed.
        if (nextButtonEnabled.value != true) {
            return
        }

        val user = LiveStorageDispatcher
            .userStorage
            .getUserLiveData(getApplication())
            .value

        if (user == null) {
            return
        }

        // Runs only after both guards pass, so an early return leaves the loader untouched.
        o_2.c(_showLoader.value, 1, _showLoader)

        val call = if (user != null) {
            // Inside apply, this is the request, so the tag is the request class's simple name
            // rather than the view model's.
            WebServiceManager
                .getApi()
                .getUserApi()
                .updateUser(getApplication(), user, ::onUpdateSuccess, ::onUpdateError)
                .apply { setTag(this.javaClass.simpleName) }
        } else {
            null
        }

        requestQueue.add(call)
    }

    private fun restoreAccountApiCall() {
        val call = WebServiceManager
            .getApi()
            .getUserApi()
            .restoreAccount(getApplication(), ::onRestoreAccountSuccess, ::onRestoreAccountError)
        requestQueue.add(call)
    }

    fun setShowLoader(state: Int) {
        _showLoader.value = state
    }

    private fun onUpdateSuccess(rsp: ApiResponse<*>) {
        // The cast assumes the response's second component is a UserModel or null, and any other
        // type throws ClassCastException.
        val updatedUser = rsp.component2() as UserModel?

        o_2.c(_showLoader.value, -1, _showLoader)
        _updateSuccess.value = updatedUser

        if (updatedUser?.accountDeletionState == AccountDeletionStateEnum.COMPLETED) {
            restoreAccountApiCall()
        }
    }

    private fun onRestoreAccountSuccess(rsp: ApiResponse<*>) {
        val user = rsp.data
        // The response data is handed to c_2.w under the key "user" without a cast.
        c_2.w(getApplication(), user, "user")
    }

    companion object {
        @JvmStatic
        fun onUpdateSuccess(viewModel: UserUpdateViewModel, rsp: ApiResponse<*>) = viewModel.onUpdateSuccess(rsp)

        @JvmStatic
        fun onRestoreAccountError(e: VolleyError) {
            // Errors are ignored.
        }
    }

    fun onUpdateError(e: VolleyError) {
        // Mirrors onUpdateSuccess, so each failed request also gets its -1 call before the error
        // is published.
        o_2.c(_showLoader.value, -1, _showLoader)
        _updateError.value = e
    }
}
