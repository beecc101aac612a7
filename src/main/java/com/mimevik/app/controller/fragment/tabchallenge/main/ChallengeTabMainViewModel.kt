/*
 * Loads country and club challenges, plus finished and in-progress achievements, through a Volley
 * request queue, and exposes each pair as one LiveData holding two lists. loadAllData queues four
 * requests, each tagged with name(). On success, a handler passes result.data and a storage key to
 * c_2.w. On failure, a handler pushes the VolleyError to requestErrorEvent. challengeList and
 * achievementList are rebuilt from storage-backed sources, not from the responses themselves.
 * Every request start passes +1, and every completion passes -1, to o_2.c together with
 * _showLoader.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import androidx.navigation.fragment.c_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.android.volley.RequestQueue as g_2

class ChallengeTabMainViewModel(
        application: Application,
        private val requestQueue: g_2,
        resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {
    /**
     * The response handlers do not post to these sources; challengeList and achievementList
     * observe them and read them with peekValue.
     */
    private val _countryChallenge = LiveStorageDispatcher
            .countryDataStorage
            .countryChallenge
            .getLiveData(application)
    private val _clubChallenge = LiveStorageDispatcher
            .countryDataStorage
            .clubChallenge
            .getLiveData(application)

    private val _finishedAchievements = LiveStorageDispatcher
            .userStorage
            .finishedAchievements
            .getLiveData(application)
    private val _inProgressAchievements = LiveStorageDispatcher
            .userStorage
            .inProgressAchievements
            .getLiveData(application)

    /**
     * Starts at 0, so the first o_2.c call receives a number rather than null.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    val showLoader: PeekableLiveData<Int> = _showLoader

    /**
     * Both challenge and achievement failures land here, carrying only the VolleyError.
     */
    private val _requestErrorEvent = SingleLiveEvent<VolleyError>()
    val requestErrorEvent: PeekableLiveData<VolleyError> = _requestErrorEvent

    /**
     * Every posted value has exactly two lists: index 0 is country and index 1 is club, and a
     * source with no value yet gives an empty list. For example, with 3 country challenges and no
     * club ones, it posts [[c1, c2, c3], []].
     */
    val challengeList: PeekableLiveData<List<List<ChallengeModel>>> =
            MergeableLiveData<List<List<ChallengeModel>>>().apply {
                fun update() {
                    postValue(
                            listOf(
                                    _countryChallenge.peekValue() ?: emptyList(),
                                    _clubChallenge.peekValue() ?: emptyList()
                            )
                    )
                }
                // A change in either source rebuilds the whole pair from both peeks, so updating
                // one list never drops the other.
                addSource(_countryChallenge) { update() }
                addSource(_clubChallenge) { update() }
            }

    /**
     * Same shape as challengeList: index 0 is finished, index 1 is in progress, and a source
     * without a value gives an empty list.
     */
    val achievementList: PeekableLiveData<List<List<AchievementProgressModel>>> =
            MergeableLiveData<List<List<AchievementProgressModel>>>().apply {
                fun update() {
                    postValue(
                            listOf(
                                    _finishedAchievements.peekValue() ?: emptyList(),
                                    _inProgressAchievements.peekValue() ?: emptyList()
                            )
                    )
                }
                addSource(_finishedAchievements) { update() }
                addSource(_inProgressAchievements) { update() }
            }

    /**
     * The four requests are independent, so their responses may arrive in any order, and each one
     * only touches its own storage key.
     */
    fun loadAllData() {
        // 0: country challenges, 1: club challenges
        loadChallenge(0)
        loadChallenge(1)
        loadAchievements(true)
        loadAchievements(false)
    }

    /**
     * This method passes +1, and exactly one of the success or error handlers passes -1, so each
     * request start is paired with one completion.
     */
    private fun loadChallenge(type: Int) {
        // adds the given delta to the loader counter
        o_2.c(_showLoader.value, 1, _showLoader)

        val requestBuilder = WebServiceManager
                .getApi()
                .api

        // The success lambda captures type so the handler can choose the storage key, while the
        // error reference gets only the VolleyError.
        val request = requestBuilder.getChallenge(
                getApplication(),
                type,
                { result -> handleChallengeResponse(type, result) },
                ::handleChallengeError
        )
        // Tagging with name() lets the queue address all of this model's requests as a group, for
        // example through RequestQueue.cancelAll(tag).
        request.tag = name()
        requestQueue.add(request)
    }

    /**
     * Mirrors loadChallenge, with finished choosing which achievement list to request, and uses
     * the same +1/-1 pairing on _showLoader.
     */
    private fun loadAchievements(finished: Boolean) {
        o_2.c(_showLoader.value, 1, _showLoader)
        val requestBuilder = WebServiceManager
                .getApi()
                .api

        val request = requestBuilder.getAchievements(
                getApplication(),
                finished,
                { result -> handleAchievementsResponse(finished, result) },
                ::handleAchievementsError
        )
        request.tag = name()
        requestQueue.add(request)
    }

    fun handleChallengeResponse(type: Int, result: ApiResponse<List<ChallengeModel>>) {
        o_2.c(_showLoader.value, -1, _showLoader)
        // Any type other than 0 falls to the club key, so type 1 maps to "challenge_club", and so
        // would an unexpected 2.
        val storageKey = when (type) {
            0 -> "challenge_country"
            else -> "challenge_club"
        }
        // The data goes to c_2.w rather than straight to challengeList, which only changes when
        // its storage-backed sources do.
        c_2.w(
                getApplication(),
                result.data,
                storageKey
        )
    }

    /**
     * Shared by both challenge types, so the event does not say which type failed.
     */
    fun handleChallengeError(error: VolleyError) {
        o_2.c(_showLoader.value, -1, _showLoader)
        _requestErrorEvent.value = error
    }

    fun handleAchievementsResponse(finished: Boolean, result: ApiResponse<List<AchievementProgressModel>>) {
        o_2.c(_showLoader.value, -1, _showLoader)
        // true selects "finished_achievements" and false selects "achievements".
        val storageKey = when (finished) {
            true -> "finished_achievements"
            else -> "achievements"
        }
        c_2.w(
                getApplication(),
                result.data,
                storageKey
        )
    }

    /**
     * Shares requestErrorEvent with the challenge errors, so observers cannot tell which of the
     * four requests failed.
     */
    fun handleAchievementsError(error: VolleyError) {
        o_2.c(_showLoader.value, -1, _showLoader)
        _requestErrorEvent.value = error
    }

    companion object {
        /**
         * Posts the same two-item list as challengeList: index 0 is country and index 1 is club,
         * both re-read from their sources.
         */
        @Suppress("UNCHECKED_CAST")
        fun onCountryChallengesChanged(liveData: MergeableLiveData<*>, viewModel: ChallengeTabMainViewModel, countryChallenges: List<*>?) =
            (liveData as MergeableLiveData<List<List<ChallengeModel>>>).postValue(
                listOf(
                    viewModel._countryChallenge.peekValue() ?: emptyList(),
                    viewModel._clubChallenge.peekValue() ?: emptyList()
                )
            )

        /**
         * Posts the same two-item list as achievementList: index 0 is finished and index 1 is in
         * progress.
         */
        @Suppress("UNCHECKED_CAST")
        fun onFinishedAchievementsChanged(liveData: MergeableLiveData<*>, viewModel: ChallengeTabMainViewModel, finished: List<*>?) =
            (liveData as MergeableLiveData<List<List<AchievementProgressModel>>>).postValue(
                listOf(
                    viewModel._finishedAchievements.peekValue() ?: emptyList(),
                    viewModel._inProgressAchievements.peekValue() ?: emptyList()
                )
            )
    }
}
