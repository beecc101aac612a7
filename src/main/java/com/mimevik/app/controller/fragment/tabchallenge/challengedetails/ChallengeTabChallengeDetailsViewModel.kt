/*
 * Joins the user to a challenge by queuing a Volley request and reports back through three
 * read-only streams: a loader Int, a Boolean join result and a VolleyError. joinTheChallenge
 * passes +1 with the loader before sending. Each completion path passes -1 and then either sets
 * the result to true or publishes the error.
 */
package com.mimevik.app.controller.fragment.tabchallenge.challengedetails

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue as g_2

class ChallengeTabChallengeDetailsViewModel(
    application: Application,
    private val requestQueue: g_2,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    /**
     * Becomes true once the user has joined the challenge
     */
    private val _joinTheChallengeResult: PostableLiveData<Boolean> = PostableLiveData<Boolean>()
        .apply { value = false }
    /**
     * Starts false. Only the success path sets it, always to true, and nothing here sets it back
     * to false.
     */
    val joinTheChallengeResult: PeekableLiveData<Boolean> = _joinTheChallengeResult

    /**
     * Show the global loader for the view
     */
    private val _showLoader: PostableLiveData<Int> = PostableLiveData<Int>()
        .apply { value = 0 }
    /**
     * Starts at 0. A join passes +1 at its start and -1 when it succeeds or fails.
     */
    val showLoader: PeekableLiveData<Int> = _showLoader

    private val _joinTheChallengeError = SingleLiveEvent<VolleyError>()
    /**
     * Exposed with the read-only type, so observers cannot post errors into it.
     */
    val joinTheChallengeError: PeekableLiveData<VolleyError> = _joinTheChallengeError

    /**
     * This method attempts to join the user to the selected challenge
     */
    fun joinTheChallenge(activity: Activity, challengeID: Int) {
        o_2.c(_showLoader.value, 1, _showLoader)

        // Success is handled by the static companion function, which receives this view model
        // explicitly. The error lambda repeats the steps of onJoinTheChallengeFailure inline.
        val req = WebServiceManager.getApi().challengeDetails.joinTheChallenge(activity, challengeID, { response: ApiResponse<*> -> onJoinTheChallengeSuccess(this, response) }, { error: VolleyError ->
            o_2.c(_showLoader.value, -1, _showLoader)

            _joinTheChallengeError.value = error
        })

        requestQueue.add(req)
        // The tag is set after the request is queued, on the same object the queue holds, so it
        // still applies to that queued request.
        req.tag = this.name()
    }

    /**
     * Performs the same loader step and error publication as the inline error callback in
     * joinTheChallenge.
     */
    fun onJoinTheChallengeFailure(error: VolleyError) {
        o_2.c(_showLoader.value, -1, _showLoader)
        _joinTheChallengeError.value = error
    }

    companion object {
        @JvmStatic
        fun onJoinTheChallengeSuccess(viewModel: ChallengeTabChallengeDetailsViewModel, response: ApiResponse<*>) {
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)

            viewModel._joinTheChallengeResult.value = true
        }
    }
}
