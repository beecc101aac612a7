/*
 * Downloads app-wide data over Volley and tracks its progress for the UI. fetchAppData starts
 * three mandatory requests (countries, brand, settings), and their error handlers either fall back
 * to cached data or retry after RETRY_DELAY through a main-looper Handler.
 * refreshCountryDependantData starts four country-scoped requests (clubs, instructors, topics,
 * topic groups) and calls its callback only after all four succeed. updateCountry sends a country
 * change and, when a user comes back, refreshes country data and resets HomeActivity navigation.
 * Every request raises the shared _showLoader counter and each of its responses or errors lowers
 * it, while failures are also published on per-source error events; onCleared stops pending
 * retries.
 */
package com.mimevik.app.model.viewModel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.navigation.fragment.c_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.canhub.cropper.o_2
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.requests.RedirectRetryPolicy
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import kotlin.jvm.internal.k_2
import com.android.volley.RequestQueue as g_2

/**
 * Every request built here is added to the injected requestQueue.
 */
class AppDataViewModel(
    application: Application,
    private val requestQueue: g_2,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {
    /**
     * Live value of the user's country code, only peeked in changeCountryListener to describe the
     * previous country.
     */
    private val _countryCode = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)
    /**
     * Counts open requests and starts at 0. incrementShowLoader raises it and every success and
     * error path lowers it, so 0 means nothing is pending. For example, fetchAppData resets it to
     * 0 and its three requests make it 3.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    /**
     * There is one event per download source so observers can tell which request failed, and each
     * is set only from the matching error handler.
     */
    private val _downloadTopicDataError = SingleLiveEvent<VolleyError>()
    private val _downloadTopicGroupDataError = SingleLiveEvent<VolleyError>()
    private val _downloadClubDataError = SingleLiveEvent<VolleyError>()
    private val _downloadInstructorDataError = SingleLiveEvent<VolleyError>()
    private val _changeCountryError = SingleLiveEvent<VolleyError>()
    private val _downloadCountryDataError = SingleLiveEvent<VolleyError>()
    private val _downloadBrandDataError = SingleLiveEvent<VolleyError>()
    private val _downloadSettingsError = SingleLiveEvent<VolleyError>()
    /**
     * Read-only views of the mutable fields above, so only this class writes values.
     */
    val showLoader: PeekableLiveData<Int> = _showLoader
    val downloadTopicDataError: PeekableLiveData<VolleyError> = _downloadTopicDataError
    val downloadTopicGroupDataError: PeekableLiveData<VolleyError> =
        _downloadTopicGroupDataError
    val downloadClubDataError: PeekableLiveData<VolleyError> = _downloadClubDataError
    val downloadInstructorDataError: PeekableLiveData<VolleyError> =
        _downloadInstructorDataError
    val changeCountryError: PeekableLiveData<VolleyError> = _changeCountryError
    val downloadCountryDataError: PeekableLiveData<VolleyError> = _downloadCountryDataError
    val downloadBrandDataError: PeekableLiveData<VolleyError> = _downloadBrandDataError
    val downloadSettingsError: PeekableLiveData<VolleyError> = _downloadSettingsError
    /**
     * Used only for delayed retries, so retried fetches run on the main thread.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * Set in onCleared and checked by the mandatory-data error handlers, so no new retry is
     * scheduled once the ViewModel is cleared.
     */
    private var isCleared = false

    override fun onCleared() {
        isCleared = true
        // Passing null removes every pending callback and message, which drops any retry already
        // posted by the error handlers.
        retryHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }
    /**
     * A function rather than a value, so each call builds a new RedirectRetryPolicy from
     * RETRY_DELAY (5000 as Int) and 1000 and no two requests share one policy instance.
     */
    private val retryPolicy = {
        RedirectRetryPolicy(RETRY_DELAY.toInt(), 1000)
    }

    /**
     * The three requests run in parallel and each success path calls onSuccess by itself, so
     * onSuccess can run once per request, up to three times, with no combined signal as in
     * refreshCountryDependantData.
     */
    fun fetchAppData(activity: Activity, onSuccess: () -> Unit) {
        _showLoader.value = 0
        fetchCountryData(activity, onSuccess)
        fetchBrandData(activity, onSuccess)
        fetchSettings(activity, onSuccess)
    }

    /**
     * attempts bounds the retry chain: each retry from onSettingsError passes attempts - 1, and a
     * call with attempts 0 or below sends nothing and leaves the loader untouched. Example:
     * attempts = 2 fails and retries with 1, which fails and retries with 0, which stops.
     */
    fun fetchSettings(
        activity: Activity,
        onSuccess: () -> Unit,
        attempts: Int = Int.MAX_VALUE
    ) {
        if (attempts > 0) {
            incrementShowLoader()
            val url = WebServiceManager.api.data.settingsRequest(
                activity,
                { onSettingsResponse(activity, onSuccess, it) },
                { onSettingsError(activity, onSuccess, attempts, it) }
            )

            // The tag lets all mandatory-data requests be found together in the queue, for example
            // by RequestQueue.cancelAll(tag).
            url.setTag(MANDATORY_DATA_TAG)
            url.setRetryPolicy(retryPolicy())
            requestQueue.add(url)
        }
    }

    /**
     * The error handlers never call successHandler, so a single failed download means onSuccess
     * never runs. With no stored country code nothing is sent and onSuccess is not called either.
     */
    fun refreshCountryDependantData(
        context: Context,
        onSuccess: () -> Unit = {}
    ) {
        // Counts successes, not open requests, and is shared by all four closures. Example: three
        // successes leave it at 3 and the fourth calls onSuccess.
        var openRequestCount = 0
        // onSuccess runs once all four downloads below have succeeded
        val successHandler: () -> Unit = {
            openRequestCount++

            if (openRequestCount == 4)
                onSuccess()
        }

        // Read at call time, so the downloads use whatever country code is stored when this runs.
        val countryCode = UserStorage.getCountryCode(context)

        countryCode?.let { code ->
            downloadClubData(context, code, successHandler)
            downloadInstructorData(context, code, successHandler)
            downloadTopicData(context, code, successHandler)
            downloadTopicGroupData(context, code, successHandler)
        }
    }

    private fun downloadClubData(
        context: Context,
        countryCode: String,
        onSuccess: () -> Unit
    ) {
        incrementShowLoader()

        val fetchClubsListener = Response.Listener<ApiResponse<*>> {
            // Lowers the loader directly, with the same effect as decrementShowLoader.
            _showLoader.value = _showLoader.value!! - 1
            // When data is null, nothing is handed on or logged, but the response still counts as
            // a success and the broadcast is still sent.
            val clubList = it.data as List<ClubModel>?

            if (clubList != null) {
                // Sets each club's countryCode to the requested code before the list is handed to
                // c_2.w; the timezone log below reads this field.
                clubList.forEach { club -> club.countryCode = countryCode }

                c_2.w(context, clubList, "clubs")

                // Clubs with no timezone are only logged and stay in the list handed on above.
                clubList.forEach { club ->
                    if (club.timezone == null) {
                        LogManager.error(
                            COUNTRY_DATA_TAG,
                            "${club.countryCode} - ${club.analyticsName()} - ID ${club.id} - Doesn't have a timezone"
                        )
                    }
                }
            }

            // Here onSuccess runs before the CLUBS_REFRESHED broadcast, while the instructor and
            // topic listeners broadcast first.
            onSuccess()

            // A local broadcast reaches only receivers registered in this app process for the
            // CLUBS_REFRESHED action.
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(CLUBS_REFRESHED))
        }

        // No tag or retry policy is set on this request here, unlike the topic request.
        val url = WebServiceManager.api.data.getClubData(
            context, countryCode, fetchClubsListener, ::onClubDataError
        )

        requestQueue.add(url)
    }

    /**
     * Lowers the loader, publishes the error and logs it; there is no retry, and the refresh's
     * success counter is not advanced.
     */
    fun onClubDataError(error: VolleyError) {
        decrementShowLoader()
        _downloadClubDataError.value = error
        LogManager.error(COUNTRY_DATA_TAG, "An error occurred when retrieving clubs.")
    }

    private fun downloadInstructorData(
        context: Context,
        countryCode: String,
        onSuccess: () -> Unit
    ) {
        incrementShowLoader()

        val fetchInstructorsListener = Response.Listener<ApiResponse<*>> {
            _showLoader.value = _showLoader.value!! - 1

            val instructorList = it.data as List<InstructorModel>?
            instructorList?.let {
                // Sorts case-insensitively by name(), and a null name compares as "" so it comes
                // first. Example: "zoe", "Adam", null becomes null, "Adam", "zoe".
                val sortedList = instructorList.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name() ?: "" })
                c_2.w(
                    context,
                    sortedList.map {
                        // apply changes each instructor in place and returns it, so map yields the
                        // same objects with countryCode set.
                        it.apply {
                            this.countryCode = countryCode
                        }
                    },
                    "instructors"
                )
            }

            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(INSTRUCTORS_REFRESHED))

            onSuccess()
        }

        val url = WebServiceManager.api.data.getInstructorData(
            context,
            countryCode,
            fetchInstructorsListener,
            ::onInstructorDataError
        )

        requestQueue.add(url)
    }

    private fun onInstructorDataError(e: VolleyError) {
        decrementShowLoader()
        _downloadInstructorDataError.value = e
        LogManager.error(COUNTRY_DATA_TAG, "An error occurred when retrieving instructors.")
    }

    /**
     * Returns the listener lambda instead of handling the response directly, so the companion's
     * handleContextResponse can build and invoke it too.
     */
    private fun topicDataListener(context: Context, onSuccess: () -> Unit) =
        { response: ApiResponse<*> ->
            _showLoader.value = _showLoader.value!! - 1
            val topics = response.data as List<TopicModel>?


            topics?.forEach {
                // Sorts sub-topics case-insensitively, and null names sort as the R.string.unknown
                // text. Example, if that text is "Unknown": "yoga", null, "Boxing" becomes
                // "Boxing", null, "yoga".
                val sortedSubTopics = it.subTopics?.sortedWith(
                    compareBy(String.CASE_INSENSITIVE_ORDER) { subTopic ->
                        subTopic.name() ?: context.getString(R.string.unknown)
                    }
                )
                // Replaces the list on each topic object before the topics are handed to c_2.w.
                it.subTopics = sortedSubTopics
            }

            if (topics != null)
                c_2.w(context, topics, "topics")

            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(TOPICS_REFRESHED))

            onSuccess()
        }

    private fun downloadTopicData(
        context: Context,
        countryCode: String,
        onSuccess: () -> Unit
    ) {
        incrementShowLoader()

        val fetchTopicsListener = topicDataListener(context, onSuccess)

        // The tag and retry policy are set before the request is enqueued.
        with(
            WebServiceManager.api.data.getTopicData(
                context,
                countryCode,
                fetchTopicsListener,
                ::onTopicDataError
            )
        ) {
            // Among the four country-scoped requests, only this one gets a tag and a retry policy.
            setTag(COUNTRY_DATA_TAG)
            // this@AppDataViewModel is needed because inside with, this is the request.
            setRetryPolicy(this@AppDataViewModel.retryPolicy())
            requestQueue.add(this)
        }
    }

    private fun onTopicDataError(error: VolleyError) {
        decrementShowLoader()
        _downloadTopicDataError.value = error
        LogManager.error(COUNTRY_DATA_TAG, "An error occurred when retrieving topics.")
    }

    private fun downloadTopicGroupData(
        context: Context,
        countryCode: String,
        onSuccess: () -> Unit
    ) {
        incrementShowLoader()


        // Unlike the club, instructor and topic listeners, this one sends no broadcast.
        val fetchTopicsListener = { response: ApiResponse<*> ->
            _showLoader.value = _showLoader.value!! - 1
            val topicGroups = response.data as List<TopicGroupModel>?

            topicGroups?.let {
                // Keeps only groups whose topicIds is neither null nor empty.
                val cleanTopicGroupList = it.filter { topicGroup ->
                    if (!topicGroup.topicIds.isNullOrEmpty()) {
                        true
                    } else {
                        false
                    }
                }

                c_2.w(context, cleanTopicGroupList, "topic_groups")
            }

            onSuccess()
        }

        // The brand string resource is sent along with the country code.
        val url = WebServiceManager.api.data.topicGroupsRequest(
            context,
            countryCode,
            context.getString(R.string.brand),
            fetchTopicsListener,
            ::onTopicGroupDataError
        )

        requestQueue.add(url)
    }

    private fun onTopicGroupDataError(e: VolleyError) {
        decrementShowLoader()
        _downloadTopicGroupDataError.value = e
        LogManager.error(COUNTRY_DATA_TAG, "An error occurred when retrieving topic groups.")
    }

    /**
     * The loader is lowered before the null check, so a response without a user still closes the
     * open request but changes nothing else.
     */
    private fun changeCountryListener(activity: Activity, countryCode: String) =
        { response: ApiResponse<*> ->
            val user = response.component2() as UserModel?

            decrementShowLoader()

            if (user != null) {
                // Log country change event
                val params = Bundle()
                // Read before the new user and country code are handed on below. When known, it
                // gives a source such as "GB_to_DE"; when null, params stays empty.
                val oldCountryCode = _countryCode.peekValue()
                oldCountryCode?.let {
                    params.putString(
                        "source",
                        "${oldCountryCode}_to_${countryCode}"
                    )
                }
                k_2.b1(activity, "app_event_change_country", params)

                c_2.w(activity, user, "user")
                c_2.w(activity, user.countryCode, "country_code")
                // Country data is cleared before refreshCountryDependantData below downloads it
                // again for the new country.
                CountryDataStorage.clearCountryData(activity)

                // Only a HomeActivity gets the refresh and navigation reset; any other activity
                // only gets the calls above.
                if (activity is HomeActivity) {
                    refreshCountryDependantData(activity)
                    activity.updateUser({}, {}, {})

                    val fragmentManager = activity.supportFragmentManager
                    // History is cleared before the MORE tab is selected, so that tab starts from
                    // an empty back stack.
                    activity.historyManager.clearHistory(fragmentManager)

                    activity.apply {
                        selectTab(FragmentHistoryManagerWithHomeTabs.Tab.MORE, true)
                        updateBookingLimits({}, {}, {})
                        ensureLoggedInThen({})
                    }
                }
            }
        }

    fun updateCountry(
        activity: Activity,
        countryCode: String
    ) {
        // Lowered again by changeCountryListener or onChangeCountryError.
        incrementShowLoader()

        val changeCountryListener = changeCountryListener(activity, countryCode)

        val url = WebServiceManager.api.user().updateCountry(
            activity,
            countryCode,
            changeCountryListener,
            ::onChangeCountryError
        )

        // Tagged with name(), not with one of the data tags.
        url.setTag(name())
        requestQueue.add(url)
    }

    /**
     * Only lowers the loader and publishes the error, with no log and no retry.
     */
    private fun onChangeCountryError(error: VolleyError) {
        decrementShowLoader()

        _changeCountryError.value = error
    }

    /**
     * Also called again by onBrandDataError's delayed retry with the same activity and callback.
     */
    private fun fetchBrandData(activity: Activity, onSuccess: () -> Unit) {
        incrementShowLoader()

        with(
            WebServiceManager.api.data.getBrandData(
                activity,
                activity.getString(R.string.brand),
                { onBrandDataResponse(activity, onSuccess, it) },
                { onBrandDataError(activity, onSuccess, it) }
            )
        ) {
            setTag(MANDATORY_DATA_TAG)
            setRetryPolicy(this@AppDataViewModel.retryPolicy())
            requestQueue.add(this)
        }
    }

    private fun onBrandDataResponse(
        activity: Activity,
        onSuccess: () -> Unit,
        response: ApiResponse<*>
    ) {
        // A null brand is skipped, but onSuccess is still called.
        decrementShowLoader()

        (response.data as BrandModel?)?.let {
            c_2.w(activity, it, "brand")
        }

        onSuccess()
    }

    private fun onBrandDataError(
        activity: Activity,
        onSuccess: () -> Unit,
        error: VolleyError
    ) {
        decrementShowLoader()
        _downloadBrandDataError.value = error

        LogManager.error(MANDATORY_DATA_TAG, "An error occurred when retrieving brands.")

        // Outcomes: if isFatalError is true, nothing is called and nothing retries. If it is false
        // and a brand is cached, onSuccess runs with no retry. If it is false with no cache and
        // the ViewModel is not cleared, the request is sent again after RETRY_DELAY (5000 ms).
        val isFatalError = o_2.Z(error)
        val cachedMandatoryDataExists =
            !isFatalError && MandatoryDataStorage.getBrand(activity) != null

        when {
            cachedMandatoryDataExists -> onSuccess()

            // There is no attempt limit here, so retries continue until a success, a fatal error,
            // a cached brand, or clearing.
            !isFatalError && !isCleared -> {
                retryHandler.postDelayed(
                    { fetchBrandData(activity, onSuccess) },
                    RETRY_DELAY
                )
            }
        }
    }

    private fun fetchCountryData(activity: Activity, onSuccess: () -> Unit) {
        incrementShowLoader()

        with(
            WebServiceManager.api.data.countriesRequest(
                activity,
                { onCountryDataResponse(activity, onSuccess, it) },
                { onCountryDataError(activity, onSuccess, it) }
            )
        ) {
            setTag(MANDATORY_DATA_TAG)
            setRetryPolicy(this@AppDataViewModel.retryPolicy())
            requestQueue.add(this)
        }
    }

    private fun onCountryDataResponse(
        activity: Activity,
        onSuccess: () -> Unit,
        response: ApiResponse<*>
    ) {
        // Countries are sorted case-insensitively by name, and null names come first. Example:
        // "france", "Austria", null becomes null, "Austria", "france". onSuccess still runs when
        // data is null.
        decrementShowLoader()

        (response.data as List<CountryModel>?)?.sortedWith(
            compareBy(String.CASE_INSENSITIVE_ORDER) { it.name ?: "" }
        )?.let { sortedCountriesList ->
            c_2.w(activity, sortedCountriesList, "countries")
        }

        onSuccess()
    }

    private fun onCountryDataError(
        activity: Activity,
        onSuccess: () -> Unit,
        error: VolleyError
    ) {
        decrementShowLoader()
        _downloadCountryDataError.value = error

        LogManager.error(MANDATORY_DATA_TAG, "An error occurred when retrieving countries.")

        val isFatalError = o_2.Z(error)
        // Unlike the brand check, an empty cached list counts as no cache, so the request is
        // retried.
        val cachedMandatoryDataExists =
            !isFatalError && !MandatoryDataStorage.getCountries(activity).isNullOrEmpty()

        when {
            cachedMandatoryDataExists -> onSuccess()

            !isFatalError && !isCleared -> {
                retryHandler.postDelayed(
                    { fetchCountryData(activity, onSuccess) },
                    RETRY_DELAY
                )
            }
        }
    }

    private fun onSettingsResponse(
        activity: Activity,
        onSuccess: () -> Unit,
        response: ApiResponse<*>
    ) {
        decrementShowLoader()

        val settingList = response.data as List<SettingModel>?

        settingList?.let {
            // Keeps only settings whose key matches a SettingManager.SETTINGS entry's key, and any
            // other key is dropped before the list is handed on.
            val validSettings = it.filter { item ->
                item.key in enumValues<SettingManager.SETTINGS>().map { keys -> keys.key }
            }

            c_2.w(activity, validSettings, "settings")
        }

        onSuccess()
    }

    private fun onSettingsError(
        activity: Activity,
        onSuccess: () -> Unit,
        attempts: Int,
        error: VolleyError
    ) {
        decrementShowLoader()
        _downloadSettingsError.value = error

        LogManager.error(MANDATORY_DATA_TAG, "An error occurred when retrieving settings.")

        // Same decision as for brand and countries, but each retry spends one of the remaining
        // attempts.
        val isFatalError = o_2.Z(error)
        val cachedMandatoryDataExists =
            !isFatalError && !MandatoryDataStorage.getSettings(activity).isNullOrEmpty()

        when {
            cachedMandatoryDataExists -> onSuccess()

            !isFatalError && !isCleared -> {
                retryHandler.postDelayed({
                    fetchSettings(activity, onSuccess, attempts - 1)
                }, RETRY_DELAY)
            }
        }
    }

    private fun incrementShowLoader() {
        // The !! relies on the counter starting at 0 and never being set to null in this class.
        _showLoader.value = _showLoader.value!! + 1
    }

    private fun decrementShowLoader() {
        _showLoader.value = _showLoader.value!! - 1
    }

    /**
     * Static entry points that forward to the private members of the given viewModel.
     */
    companion object {
        const val MANDATORY_DATA_TAG = "MandatoryDataTag"
        const val COUNTRY_DATA_TAG = "CountryDataTag"

        /**
         * Used both as the Handler delay in milliseconds and as the first RedirectRetryPolicy
         * argument.
         */
        const val RETRY_DELAY = 5000L

        /**
         * Action strings for the local broadcasts sent after clubs, instructors and topics arrive.
         */
        const val CLUBS_REFRESHED = "ParentActivity.clubsDownloaded"
        const val INSTRUCTORS_REFRESHED = "ParentActivity.instructorsDownloaded"
        const val TOPICS_REFRESHED = "ParentActivity.topicsDownloaded"

        @JvmStatic
        fun onTopicGroupDataError(viewModel: AppDataViewModel, error: VolleyError?) = viewModel.onTopicGroupDataError(error!!)

        @JvmStatic
        fun onTopicDataError(viewModel: AppDataViewModel, error: VolleyError?) = viewModel.onTopicDataError(error!!)

        @JvmStatic
        fun onInstructorDataError(viewModel: AppDataViewModel, error: VolleyError?) = viewModel.onInstructorDataError(error!!)

        @JvmStatic
        fun handleActivityResponse(viewModel: AppDataViewModel, activity: Activity, onSuccess: () -> Unit, response: ApiResponse<*>) =
            viewModel.onSettingsResponse(activity, onSuccess, response)

        @JvmStatic
        fun handleContextResponse(viewModel: AppDataViewModel, context: Context, onSuccess: () -> Unit, response: ApiResponse<*>) =
            viewModel.topicDataListener(context, onSuccess)(response)

        @JvmStatic
        fun handleDispatchResponse(viewModel: AppDataViewModel, activity: Activity, onSuccess: () -> Unit, response: ApiResponse<*>) =
            viewModel.onBrandDataResponse(activity, onSuccess, response)

        @JvmStatic
        fun handleKeyedResponse(viewModel: AppDataViewModel, activity: Activity, countryCode: String, response: ApiResponse<*>) =
            viewModel.changeCountryListener(activity, countryCode)(response)

        @JvmStatic
        fun handleSuccess(viewModel: AppDataViewModel, activity: Activity, onSuccess: () -> Unit, response: ApiResponse<*>) =
            viewModel.onCountryDataResponse(activity, onSuccess, response)

        @JvmStatic
        fun handleError(viewModel: AppDataViewModel, activity: Activity, onSuccess: () -> Unit, error: VolleyError) =
            viewModel.onBrandDataError(activity, onSuccess, error)

        @JvmStatic
        fun handleFailure(viewModel: AppDataViewModel, activity: Activity, onSuccess: () -> Unit, error: VolleyError) =
            viewModel.onCountryDataError(activity, onSuccess, error)

        @JvmStatic
        fun handleRequestError(viewModel: AppDataViewModel, activity: Activity, onSuccess: () -> Unit, attempts: Int, error: VolleyError) =
            viewModel.onSettingsError(activity, onSuccess, attempts, error)

        @JvmStatic
        fun retryFetchCountryData(viewModel: AppDataViewModel, activity: Activity, onSuccess: () -> Any?) =
            viewModel.fetchCountryData(activity) { onSuccess() }
    }
}
