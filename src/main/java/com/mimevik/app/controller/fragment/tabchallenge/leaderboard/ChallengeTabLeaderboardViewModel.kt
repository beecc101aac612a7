/*
 * Loads one challenge's leaderboard through the web service API and exposes the result as
 * observable state. loadLeaderboard raises a loader counter, builds the request with this model's
 * two handlers as callbacks, and queues it on the injected RequestQueue. Each handler lowers the
 * counter and then publishes either the score list or the VolleyError. The counter starts at 0, so
 * overlapping loads stack up and it tracks the requests still in flight.
 */
package com.mimevik.app.controller.fragment.tabchallenge.leaderboard

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.UserChallengeScoreModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue

class ChallengeTabLeaderboardViewModel(application: Application, private val requestQueue: RequestQueue, r: Resources) :
    LokaliseAwareAndroidViewModel(application, r) {

    // region Backing fields
    private val _showLoader = PostableLiveData<Int>()
    private val _loadLeaderboardError = SingleLiveEvent<VolleyError>()
    private val _leaderboardDataset = PostableLiveData<List<UserChallengeScoreModel>>()
    // endregion

    // region PeekableLiveData properties for ui binding
    val showLoader: PeekableLiveData<Int> = _showLoader
    val loadLeaderboardError: PeekableLiveData<VolleyError> = _loadLeaderboardError
    val leaderboardDataset: PeekableLiveData<List<UserChallengeScoreModel>> = _leaderboardDataset
    // endregion

    init {
        // initialize loader counter
        _showLoader.value = 0
    }

    /**
     * For example, two quick calls take the count 0→1→2. When the first reply arrives it drops to
     * 1, so the loader stays up until the second reply brings it back to 0.
     */
    fun loadLeaderboard(activity: Activity, challengeId: Int) {
        // show loader
        _showLoader.value = (_showLoader.value ?: 0) + 1

        // make leaderboard request and add it to the queue
        val request = WebServiceManager
            .getApi()
            .challengeService()
            .getChallengeLeaderboard(
                activity,
                challengeId,
                ::onLeaderboardLoaded,
                ::onLoadLeaderboardError
            )
        requestQueue.add(request)
        // The request is tagged with this model's name() after it is queued.
        request.tag = name()
    }

    // region Handlers/listeners
    fun onLoadLeaderboardError(error: VolleyError) {
        // hide loader
        _showLoader.value = (_showLoader.value ?: 0) - 1

        // show error
        _loadLeaderboardError.value = error
    }

    /**
     * response.data is published unchanged. The fragment shows a null list as empty.
     */
    fun onLeaderboardLoaded(response: ApiResponse<List<UserChallengeScoreModel>>) {
        // hide loader
        _showLoader.value = (_showLoader.value ?: 0) - 1

        val dataset = response.data

        // assign result to model
        _leaderboardDataset.value = dataset
    }
    // endregion
}
