/*
 * Loads one page of daily passes for a country through the pass API and exposes the list, a loader
 * counter and an error to observers. loadDailyPasses passes 1 to o_2.c together with the loader,
 * then queues the request. The success callback subtracts one from the counter directly, while the
 * error callback passes -1 to o_2.c and publishes the VolleyError.
 */
package com.mimevik.app.controller.fragment.tabhome.choosepass

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.SingleLiveEvent
import com.android.volley.RequestQueue as g_2

/**
 * View Model loading the daily passes offered in a country
 */
class HomeTabChoosePassViewModel(application: Application, private val requestQueue: g_2,
                                 r: Resources) : LokaliseAwareAndroidViewModel(application, r) {

    private val _dailyPassDataset = PostableLiveData<List<DailyPassModel>?>()

    val dailyPassDataset: PeekableLiveData<List<DailyPassModel>?>
        get() = _dailyPassDataset

    private val _showLoader = PostableLiveData<Int>()

    val showLoader: PeekableLiveData<Int>
        get() = _showLoader

    private val _loadingDailyPassesError = SingleLiveEvent<VolleyError>()

    val loadingDailyPassesError: PeekableLiveData<VolleyError>
        get() = _loadingDailyPassesError

    fun loadDailyPasses(activity: Activity, page: Int, countryCode: String) {
        val api = WebServiceManager.getApi().passApi()
        o_2.c(_showLoader.value, 1, _showLoader)
        val request = api.getDailyPasses(activity, page,
            countryCode,
            { response -> onDailyPassesLoaded(this, response) },
            { error -> onLoadDailyPassesError(this, error) })
        requestQueue.add(request)
        request.setTag(name())
    }

    companion object {

        @JvmStatic
        fun onLoadDailyPassesError(viewModel: HomeTabChoosePassViewModel,
                                   error: VolleyError) {
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            viewModel._loadingDailyPassesError.value = error
        }

        @JvmStatic
        fun onDailyPassesLoaded(viewModel: HomeTabChoosePassViewModel, response: ApiResponse<List<DailyPassModel>>) {
            // The !! relies on init having set the counter to 0 before any load.
            viewModel._showLoader.value = viewModel._showLoader.value!! - 1
            // A response without data leaves the previous list in place, which is null if nothing
            // has loaded yet.
            if (response.data == null) {
                return
            }
            @Suppress("UNCHECKED_CAST")
            viewModel._dailyPassDataset.value = response.data as List<DailyPassModel>
        }
    }

    init {
        // Null marks that no passes have loaded yet, as distinct from an empty list returned by
        // the server.
        _dailyPassDataset.value = null
        _showLoader.value = 0
    }
}
