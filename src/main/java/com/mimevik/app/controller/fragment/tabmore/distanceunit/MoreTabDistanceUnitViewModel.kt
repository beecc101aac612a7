/*
 * Backs the distance unit screen with the stored user LiveData, a loader counter and an error
 * event. updateDistanceUnit builds the request through WebServiceManager's user service, then tags
 * it and adds it to the queue. The static companion callbacks receive the reply: both pass -1 for
 * the loader counter. On success a non-null user is handed on with the key "user", and a failure
 * is posted to updateDistanceUnitError.
 */
package com.mimevik.app.controller.fragment.tabmore.distanceunit

import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.c_2
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.android.volley.RequestQueue as g_2

class MoreTabDistanceUnitViewModel(
    application: Application,
    private val requestQueue: g_2,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    /**
     * User LiveData from LiveStorageDispatcher's user storage for this application, exposed as
     * user.
     */
    private val _user: PeekableLiveData<UserModel> = LiveStorageDispatcher.userStorage.getUserLiveData(application)

    /**
     * Starts at 0 so the fragment's toggleLoader keeps the loader hidden until a request begins.
     */
    private val _showLoader: PostableLiveData<Int> = PostableLiveData<Int>().apply { this.value = 0 }

    private val _updateDistanceUnitError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val updateDistanceUnitError: LiveData<VolleyError> = _updateDistanceUnitError

    fun updateDistanceUnit(unit: String) {
        val app = getApplication<ApplicationClass>()
        // The current loader value and 1 are passed before sending, and each callback later passes
        // -1 to balance it.
        o_2.c(_showLoader.value, 1, _showLoader)
        val request = WebServiceManager.getInstance().userService.updateDistanceUnit(
            app,
            unit,
            { response -> onUpdateDistanceUnitSuccess(this, app, response) },
            { error -> onUpdateDistanceUnitError(this, error) }
        )
        // The tag from name() lets this model's requests be matched on the queue, for example by
        // RequestQueue.cancelAll.
        request.tag = name()
        requestQueue.add(request)
    }

    val user: PeekableLiveData<UserModel> = _user

    val showLoader: PeekableLiveData<Int> = _showLoader

    companion object {
        @JvmStatic
        fun onUpdateDistanceUnitSuccess(viewModel: MoreTabDistanceUnitViewModel, app: ApplicationClass, response: ApiResponse<UserModel>) {
            // The second component of the response holds the updated user. If it is null nothing
            // is stored, but the loader is still adjusted.
            val user = response.component2()
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            if (user != null) {
                c_2.w(app, user, "user")
            }
        }

        @JvmStatic
        fun onUpdateDistanceUnitError(viewModel: MoreTabDistanceUnitViewModel, error: VolleyError) {
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            // The fragment observes this and shows the message as a toast.
            viewModel._updateDistanceUnitError.setValue(error)
        }
    }
}
