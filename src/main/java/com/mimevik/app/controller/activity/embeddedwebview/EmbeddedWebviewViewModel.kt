/*
 * Runs a token fetch and publishes its outcome to observers. fetchToken raises a loader counter,
 * calls the supplied request factory with success and error listeners, and queues the resulting
 * Volley request. On success the counter drops and the response message goes to fetchTokenResult;
 * on failure the counter drops and the error goes to fetchTokenError. Callers only get the
 * read-only PeekableLiveData views of this state.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue
import kotlin.reflect.KFunction3

class EmbeddedWebviewViewModel(application: Application, private val requestQueue: RequestQueue, r: Resources) :
    LokaliseAwareAndroidViewModel(application, r) {
    /**
     * Starts at 0 so the first decrement-free read is defined; holds a count, not a flag.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    private val _fetchTokenResult = PostableLiveData<String>()
    private val _fetchTokenError = SingleLiveEvent<VolleyError>()

    val fetchTokenResult: PeekableLiveData<String> = _fetchTokenResult
    val fetchTokenError: PeekableLiveData<VolleyError> = _fetchTokenError
    val showLoader: PeekableLiveData<Int> = _showLoader

    fun fetchToken(
        fetchFnc: KFunction3<
            Activity,
            Response.Listener<IdpApiResponse<List<Any>>>,
            Response.ErrorListener,
            JsonGsonRequest<IdpApiResponse<List<Any>>>>,
        activity: Activity
    ) {
        // Counting lets overlapping fetches share one loader: two calls go 0→1→2, and the counter
        // reaches 0 only after both listeners have run.
        _showLoader.value = (_showLoader.value ?: 0) + 1
        val request = fetchFnc.invoke(
            activity,
            Response.Listener { response -> onFetchTokenSuccess(this, response) },
            Response.ErrorListener { error ->
                _showLoader.value = (_showLoader.value ?: 0) - 1
                _fetchTokenError.value = error
            }
        )
        requestQueue.add(request)
        // The tag lets Volley's cancelAll remove this request by name().
        request.setTag(name())
    }

    /**
     * Does the same as the inline error listener in fetchToken: drops the counter by one and
     * publishes the error.
     */
    fun onFetchTokenError(error: VolleyError) {
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _fetchTokenError.value = error
    }

    companion object {
        @JvmStatic
        fun onFetchTokenSuccess(viewModel: EmbeddedWebviewViewModel, response: IdpApiResponse<*>) {
            viewModel._showLoader.value = (viewModel._showLoader.value ?: 0) - 1
            viewModel._fetchTokenResult.value = response.message
        }
    }
}
