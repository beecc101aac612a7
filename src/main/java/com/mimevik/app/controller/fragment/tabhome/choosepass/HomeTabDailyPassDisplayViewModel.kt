/*
 * Runs the booking requests for a displayed daily pass on a shared Volley request queue: using it,
 * fetching its cancellation fee and cancelling it. Each outcome is exposed as LiveData. Every
 * request raises a shared loader counter before it is queued, and its success or error listener
 * lowers the counter again, so the loader reflects how many requests are still open. Each
 * operation has a separate result stream and error stream, and every request is tagged with the
 * view model's name().
 */
package com.mimevik.app.controller.fragment.tabhome.choosepass

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue

class HomeTabDailyPassDisplayViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    res: Resources
) : LokaliseAwareAndroidViewModel(application, res) {

    /**
     * Counter of in-flight requests, starting at 0. If getCancelFee and cancelDailyPass overlap,
     * it reaches 2, drops to 1 when one finishes, and the loader stays on until it is back at 0; a
     * null value counts as 0.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    private val _useDailyPassResult = PostableLiveData<Boolean>()
    private val _useDailyPassError = SingleLiveEvent<VolleyError>()

    private val _cancelDailyPassResult = PostableLiveData<Boolean>()
    private val _cancelDailyPassError = SingleLiveEvent<VolleyError>()

    /**
     *  Returns whether to show a loading icon or not.
     */
    val showLoader: PeekableLiveData<Int> = _showLoader

    /**
     *  Emits true once the daily pass has been used.
     */
    val useDailyPassResult: PeekableLiveData<Boolean> = _useDailyPassResult

    /**
     *  Emits the error of a failed use request.
     */
    val useDailyPassError: PeekableLiveData<VolleyError> = _useDailyPassError

    /**
     *  Emits true once the daily pass has been cancelled.
     */
    val cancelDailyPassResult: PeekableLiveData<Boolean> = _cancelDailyPassResult

    /**
     *  Emits the error of a failed cancel request.
     */
    val cancelDailyPassError: PeekableLiveData<VolleyError> = _cancelDailyPassError

    private val _getCancelFeeResult = PostableLiveData<CancellationDataModel>()
    private val _getCancelFeeError = SingleLiveEvent<VolleyError>()

    val getCancelFeeResult: PeekableLiveData<CancellationDataModel> = _getCancelFeeResult
    val getCancelFeeError: PeekableLiveData<VolleyError> = _getCancelFeeError

    /**
     * Sends the attend request for the booking. The counter is raised before queuing, so the
     * decrement in either listener always has a matching increment.
     */
    fun useDailyPass(activity: Activity, bookingId: Int) {
        _showLoader.value = (_showLoader.value ?: 0) + 1
        val call = Response.Listener<ApiResponse<Boolean>> { response -> onUseDailyPassSuccess(response) }
        val error = Response.ErrorListener { error -> onUseDailyPassError(error) }
        val request = WebServiceManager.getApi().booking.attendBooking(activity, bookingId, call, error)
        requestQueue.add(request)
        // Tagging with name() lets the queue address this view model's requests together, as
        // RequestQueue.cancelAll does for a tag.
        request.setTag(name())
    }

    /**
     * Ignores the response body and emits true for any successful reply, after lowering the
     * counter.
     */
    fun onUseDailyPassSuccess(response: ApiResponse<Boolean>?) {
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _useDailyPassResult.value = true
    }

    /**
     * Also lowers the counter, so a failed request does not leave the loader showing.
     */
    fun onUseDailyPassError(error: VolleyError) {
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _useDailyPassError.value = error
    }

    /**
     * Follows the same counter pattern with inline listeners. A successful reply publishes its
     * data as a CancellationDataModel, which is null when the response itself is null.
     */
    fun getCancelFee(activity: Activity, bookingId: Int) {
        _showLoader.value = (_showLoader.value ?: 0) + 1
        val call = Response.Listener<ApiResponse<CancellationDataModel>> { response ->
            _showLoader.value = (_showLoader.value ?: 0) - 1
            _getCancelFeeResult.value = response?.data as CancellationDataModel?
        }
        val error = Response.ErrorListener { error ->
            _showLoader.value = (_showLoader.value ?: 0) - 1
            _getCancelFeeError.value = error
        }
        requestQueue.add(WebServiceManager.getApi().booking.getCancelFee(activity, bookingId, call, error)
             .apply {
                 setTag(this@HomeTabDailyPassDisplayViewModel.name())
             })
    }

    /**
     * Sends the cancel request; success and failure go to the two handlers below, which mirror the
     * use-pass handlers.
     */
    fun cancelDailyPass(activity: Activity, bookingId: Int) {
        _showLoader.value = (_showLoader.value ?: 0) + 1
        val call = Response.Listener<ApiResponse<Boolean>> { response -> onCancelDailyPassSuccess(response) }
        val error = Response.ErrorListener { error -> onCancelDailyPassError(error) }
        val request = WebServiceManager.getApi().booking.cancel(activity, bookingId, call, error)
        requestQueue.add(request)
        request.setTag(name())
    }

    /**
     * As with the use handler, success is reported as true whatever the response contains.
     */
    fun onCancelDailyPassSuccess(response: ApiResponse<Boolean>?) {
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _cancelDailyPassResult.value = true
    }

    fun onCancelDailyPassError(error: VolleyError) {
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _cancelDailyPassError.value = error
    }
}
