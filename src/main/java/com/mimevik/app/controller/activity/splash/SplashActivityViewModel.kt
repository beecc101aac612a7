/*
 * Runs the splash screen's startup requests and publishes their outcomes as live data. _showLoader
 * counts pending work: it goes up when a request is sent and down when that request's callback
 * runs. downloadAppData fetches app data at once and again every 15 minutes, and the third success
 * calls doRefreshToken. A refresh that returns an access token sends two follow-up requests and
 * then fetchUserDetails, which ends in storeUserLocally deciding navigateToOnboarding.
 * fetchUpdatePolicy either publishes a policy or falls back to downloadAppData.
 */
package com.mimevik.app.controller.activity.splash

import android.app.Application
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.AppUpdatePolicyModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.volley.VolleySingleton
import storage.StorageProvider

class SplashActivityViewModel(
    application: Application,
    val requestQueue: com.android.volley.RequestQueue,
    resources: Resources,
) : LokaliseAwareAndroidViewModel(application, resources) {

    /**
     * Built on first use, with the queue from VolleySingleton rather than the injected
     * requestQueue.
     */
    private val idpInteractor by lazy {
        CanInteractWithIdpImpl(
            application,
            VolleySingleton.getInstance(application).requestQueue
        )
    }

    /**
     * Each increment below is matched by one decrement in a success or error path. The !! reads
     * rely on init having set this to 0.
     */
    private val _showLoader = PostableLiveData<Int>()
    private val _refreshTokenValid = PostableLiveData<Boolean>()
    private val _navigateToOnboarding = PostableLiveData<Boolean>()
    private val _fetchUserDetailsError = SingleLiveEvent<VolleyError>()
    private val _doRefreshTokenError = SingleLiveEvent<VolleyError>()
    private val _fetchUpdatePolicyResult = SingleLiveEvent<AppUpdatePolicyModel>()
    private val _fetchUpdatePolicyError = SingleLiveEvent<VolleyError>()

    /**
     * Exposed as PeekableLiveData while the backing fields stay private.
     */
    val showLoader: PeekableLiveData<Int> = _showLoader
    val refreshTokenValid: PeekableLiveData<Boolean> = _refreshTokenValid
    val navigateToOnboarding: PeekableLiveData<Boolean> = _navigateToOnboarding
    val fetchUserDetailsError: PeekableLiveData<VolleyError> = _fetchUserDetailsError
    val doRefreshTokenError: PeekableLiveData<VolleyError> = _doRefreshTokenError
    val fetchUpdatePolicyResult: PeekableLiveData<AppUpdatePolicyModel> = _fetchUpdatePolicyResult
    val fetchUpdatePolicyError: PeekableLiveData<VolleyError> = _fetchUpdatePolicyError

    /**
     * Must run before any request, because every update to the count uses !! on this value.
     */
    init {
        _showLoader.value = 0
    }

    /**
     * Adds one before sending, and either onFetchUserDetailsSuccess or onFetchUserDetailsError
     * takes it back off.
     */
    fun fetchUserDetails() {
        _showLoader.value = _showLoader.value!! + 1

        val request = WebServiceManager.getApi().userApi().getUserDetails(
            getApplication<ApplicationClass>(),
            { onFetchUserDetailsSuccess(this, it) },
            { onFetchUserDetailsError(this, it) },
        )
        // Tagged with name(), the same tag used for the update-policy request.
        request.setTag(name())
        requestQueue.add(request)
    }

    fun fetchUpdatePolicy(activity: SplashActivity, appUpdateInfo: com.google.android.play.core.appupdate.AppUpdateInfo) {
        _showLoader.value = _showLoader.value!! + 1

        // Sends the version code that the AppUpdateInfo reports as available.
        val request = WebServiceManager.getApi().appUpdateApi().update(
            getApplication<ApplicationClass>(),
            appUpdateInfo.availableVersionCode(),
            { onFetchUpdatePolicySuccess(this, activity, it) },
            { onFetchUpdatePolicyError(this, it) },
        )
        request.setTag(name())
        requestQueue.add(request)
    }

    fun downloadAppData(activity: SplashActivity) {
        // Sets the count to 0 rather than adding to it, so any count left from earlier steps is
        // dropped.
        _showLoader.value = 0
        // Local counter captured by the nested function and shared by both fetch paths.
        var totalRefreshed = 0

        // Refresh the token after the third successful data load
        fun checkInitializationCompletion() {
            // The first three successes from either path give 1, 2 and 3, and only the third
            // refreshes. Later successes give 4, 5 and so on and never refresh again.
            if (++totalRefreshed == 3)
                doRefreshToken()
        }

        activity.appDataViewModel?.fetchAppData(activity, onSuccess = ::checkInitializationCompletion)
        // Nothing is fetched here at once. The first repeated fetch runs after the delay.
        downloadSettingsPeriodically(activity, ::checkInitializationCompletion)
    }

    private fun downloadSettingsPeriodically(activity: SplashActivity, onSuccess: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        var runnable: Runnable? = null
        val delayMillis = minutestoMillis(15)
        // Posts its next run before fetching, so the 15-minute cycle keeps going whatever the
        // fetch does.
        runnable = Runnable {
            // runnable is only seen as null while it is being assigned, and the elvis return
            // covers that nullable type.
            handler.postDelayed(runnable ?: return@Runnable, delayMillis)
            activity.appDataViewModel?.fetchAppData(activity, onSuccess = onSuccess)
        }
        handler.postDelayed(runnable, delayMillis)
    }

    fun storeUserLocally(user: UserModel?) {
        val application = getApplication<ApplicationClass>()
        user?.let {
            androidx.navigation.fragment.c_2.w(application, it, "user")
            androidx.navigation.fragment.c_2.w(application, it.countryCode, "country_code")

            // A null deletion state counts as not finished.
            val isDeletionFinished =
                it.accountDeletionState?.value == AccountDeletionStateEnum.COMPLETED.value

            // For a non-member whose deletion is COMPLETED, the personal fields are cleared and
            // the user goes to c_2.w again under the same key.
            if (!it.isMember() && isDeletionFinished) {
                it.firstName = null
                it.lastName = null
                it.dateOfBirth = null
                it.phone = null
                it.emergencyContact = null
                it.emergencyPhone = null
                androidx.navigation.fragment.c_2.w(application, it, "user")
            }

            // let is inline, so this return leaves storeUserLocally and skips the false below.
            if (it.onboardingSteps().isNotEmpty()) {    // Show onboarding screens
                _navigateToOnboarding.value = true
                return
            }
        }
        // Reached for a null user or for a user with no onboarding steps.
        _navigateToOnboarding.value = false
    }

    fun handleNotification(intent: Intent): Boolean {
        val notification = FirebaseNotification(intent)
        // Returns the handler's result only when an action exists and both toAction() and handle()
        // give non-null values. Otherwise it returns false.
        if (notification.hasAction)
            notification.toAction()?.handle(getApplication<ApplicationClass>())?.let {
                return it
            }
        return false
    }

    /**
     * Called from downloadAppData's counter on the third success.
     */
    fun doRefreshToken() {
        val token = StorageProvider.userStorage.getIdpToken(getApplication())
        val refreshToken = token?.refreshToken

        // A missing token or a blank refresh token marks the session invalid without any network
        // call.
        if (refreshToken.isNullOrBlank()) {
            _refreshTokenValid.value = false
            return
        }

        val app = getApplication<ApplicationClass>()
        // onSend adds 1 to the loader and both outcomes subtract 1. Only a non-blank access
        // token leads on to the follow-up requests and fetchUserDetails.
        idpInteractor.restoreSession(
            RequestCallbacks(
                onSend = {
                    _showLoader.value = _showLoader.value!! + 1
                },
                onSuccess = {
                    _showLoader.value = _showLoader.value!! - 1
                    val accessToken = it?.accessToken
                    if (accessToken.isNullOrBlank()) {
                        _refreshTokenValid.value = false
                        return@RequestCallbacks
                    }
                    requestQueue.add(WebServiceManager.getApi().userApi().afterTokenRefreshRequest(app))
                    requestQueue.add(WebServiceManager.getApi().userApi().afterTokenRefreshFollowUpRequest(app))
                    fetchUserDetails()
                },
                onError = {
                    _showLoader.value = _showLoader.value!! - 1
                    _doRefreshTokenError.value = it
                }
            )
        )
    }

    /**
     * These callbacks take the view model as v so they can reach its private fields.
     */
    companion object {
    @JvmStatic
    fun onFetchUpdatePolicySuccess(
        v: SplashActivityViewModel,
        activity: SplashActivity,
        response: ApiResponse<*>
    ) {
        // The count drops before the response is read.
        v._showLoader.value = v._showLoader.value!! - 1

        ((response.data as AppUpdatePolicyModel?)?.let {
            v._fetchUpdatePolicyResult.value = it
        }) ?: run {
            // The let block yields Unit, so this branch runs only when data is null.
            v.downloadAppData(activity)
        }
    }

    @JvmStatic
    fun onFetchUserDetailsSuccess(v: SplashActivityViewModel, response: ApiResponse<*>?) {
        v._showLoader.value = v._showLoader.value!! - 1
        // A null response or null data reaches storeUserLocally as null, which sets
        // navigateToOnboarding to false.
        v.storeUserLocally(response?.data as UserModel?)
    }

    @JvmStatic
    fun onFetchUserDetailsError(v: SplashActivityViewModel, error: VolleyError) {
        v._showLoader.value = v._showLoader.value!! - 1
        v._fetchUserDetailsError.value = error
        // The error is published either way. When o_2.Z(error) is false, the code goes on as for a
        // null user and navigateToOnboarding becomes false.
        if (com.canhub.cropper.o_2.Z(error)) return
        v.storeUserLocally(null)
    }

    @JvmStatic
    fun onFetchUpdatePolicyError(v: SplashActivityViewModel, error: VolleyError) {
        v._showLoader.value = v._showLoader.value!! - 1
        v._fetchUpdatePolicyError.value = error
    }
    }

    /**
     * Works in Long, e.g. 15 gives 15 × 60 × 1000 = 900000.
     */
    private fun minutestoMillis(nbMinutes: Long) = nbMinutes * 60 * 1000
}
