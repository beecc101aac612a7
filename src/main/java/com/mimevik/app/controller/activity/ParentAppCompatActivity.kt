/*
 * Base activity the app's screens extend. It supplies a lazily fetched Volley request queue with a
 * retry-policy factory, fragment navigation routed through one FragmentHistoryManager, and session
 * teardown on logout. Lifecycle overrides tie these together: onCreate sets Datadog user info
 * before the framework creates the activity, onResume reports the analytics screen and runs any
 * serialized LaunchAction carried in the intent, and onPause drops pending main-thread work.
 * Permission results go to callbacks that PermissionManager keys by request code, and subclasses
 * must supply getAnalyticsScreen.
 */
package com.mimevik.app.controller.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import com.mimevik.app.util.NoOpMdCallback
import androidx.navigation.fragment.c_2
import com.android.volley.RequestQueue
import com.datadog.android.Datadog
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.FragmentNavigation
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.PermissionManager
import com.mimevik.app.model.requests.RedirectRetryPolicy
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.BrandLokaliseContextWrapper
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.medallia.digital.mobilesdk.MedalliaDigital
import com.syvinor.shake.Shake
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlin.jvm.internal.k_2
import java.io.Serializable

abstract class ParentAppCompatActivity : AppCompatActivity(), FragmentNavigation {

    /**
     * Each activity instance owns its own history manager. navigateBack and showFragment both go
     * through the overridable getter rather than this field, so a subclass override replaces it
     * everywhere.
     */
    private val fragmentHistoryManager: FragmentHistoryManager = FragmentHistoryManager()
    /**
     * Everything posted here is removed in onPause, so delayed work scheduled on this handler does
     * not run once the activity leaves the foreground.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    //Requests
    private val requestQueue = lazy {
        // The queue is fetched from VolleySingleton only on the first getRequestQueue call, not
        // when the activity is constructed.
        VolleySingleton.getInstance(this).requestQueue
    }

    /**
     * This is a factory rather than one shared instance, so every request gets its own
     * RedirectRetryPolicy built from 5000 and 1000.
     */
    val retryPolicyFactory: () -> RedirectRetryPolicy = {
        RedirectRetryPolicy(5000, 1000)
    }

    open fun getFragmentHistoryManager(): FragmentHistoryManager {
        return fragmentHistoryManager
    }

    fun getRequestQueue(): RequestQueue {
        return requestQueue.value
    }

    fun navigateBack(fm: FragmentManager, backHandler: FragmentHistoryManager.BackHandler?, shouldShowAnimation: Boolean): Boolean {
        // Returns whatever handleBack reports, passing the optional back handler and animation
        // flag straight through.
        return getFragmentHistoryManager().handleBack(fm, backHandler, shouldShowAnimation)
    }

    /**
     * Sends four requests: club, instructor and topic data keyed by the stored country code, and
     * brand data keyed by the brand string. Error callbacks are empty, so onSuccess runs only if
     * all four succeed. For example, if topic fails after the other three succeed, the count stops
     * at 3 and onSuccess never runs. With no stored country code, nothing is sent and onSuccess is
     * not called.
     */
    fun refreshCountryDependantData(onSuccess: () -> Unit = {}) {
        // onSuccess runs once all four requests have succeeded
        var successCount = 0
        val successHandler = {
            if (++successCount == 4) onSuccess()
        }
        val countryCode = UserStorage.getCountryCode(this) ?: return

        val clubRequest = WebServiceManager.getApi().getData()
            .getClubData(this, countryCode, { successHandler() }, { })
        // The shared tag lets all four requests be cancelled together through the queue's
        // cancelAll with this tag.
        clubRequest.setTag("CountryDataTag")
        clubRequest.setRetryPolicy(retryPolicyFactory())
        getRequestQueue().add(clubRequest)

        val instructorRequest = WebServiceManager.getApi().getData()
            .getInstructorData(this, countryCode, { successHandler() }, { })
        instructorRequest.setTag("CountryDataTag")
        instructorRequest.setRetryPolicy(retryPolicyFactory())
        getRequestQueue().add(instructorRequest)

        val topicRequest = WebServiceManager.getApi().getData()
            .getTopicData(this, countryCode, { successHandler() }, { })
        topicRequest.setTag("CountryDataTag")
        topicRequest.setRetryPolicy(retryPolicyFactory())
        getRequestQueue().add(topicRequest)

        val brand = getString(R.string.brand)
        val brandRequest = WebServiceManager.getApi().getData()
            .getBrandData(this, brand, { successHandler() }, { })
        brandRequest.setTag("CountryDataTag")
        brandRequest.setRetryPolicy(retryPolicyFactory())
        getRequestQueue().add(brandRequest)
    }

    fun logout(intent: Intent?) {
        //Disconnect idp tokens
        val idpToken  = UserStorage.getIdpToken(this)?.refreshToken ?: ""
        // The refresh token must be read before clearSessionData runs below. The revoke request is
        // queued with no-op callbacks and is not awaited, so logout continues while it is in
        // flight.
        getRequestQueue().add(WebServiceManager.getApi().getIdp().revokeToken(this, idpToken, { }, { }))

        //Cancel any notifications
        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()

        //Clear user data
        clearSessionData()

        // Resets both Medallia custom parameters to false, then closes any open engagement and
        // ignores the outcome.
        MedalliaDigital.setCustomParameter("isTriggerNJMSurvey",false)
        MedalliaDigital.setCustomParameter("isUserExistingMember",false)
        MedalliaDigital.closeEngagement(NoOpMdCallback())

        //Redirect user to auth screen
        startActivity(intent ?: Intent(this, AuthActivity::class.java).apply {
            // Only the default AuthActivity intent gets CLEAR_TASK with NEW_TASK, which finishes
            // the activities in the current task so Back cannot return to them. An intent supplied
            // by the caller is started unchanged.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Can also be called without logout. It nulls the Firebase Analytics user id and deletes the
     * messaging token. It then passes null with each listed key, clears country data and resets
     * AuthActivity's session state.
     */
    fun clearSessionData() {
        FirebaseAnalytics.getInstance(this).setUserId(null)
        FirebaseMessaging.getInstance().deleteToken()
        c_2.w(this, null, "user")
        c_2.w(this, null, "memberships")
        c_2.w(this, null, "idp_sa_token")
        c_2.w(this, null, "idp_token")
        c_2.w(this, null, "country_code")
        c_2.w(this, null, "registration_country_code")

        c_2.w(this, null, "achievements")
        c_2.w(this, null, "finished_achievements")

        c_2.w(this, null, "tier")
        c_2.w(this, null, "billing_address")
        c_2.w(this, null, "selected_billing_address")

        c_2.w(this, null, "registration_info_bundle")
        CountryDataStorage.clearCountryData(this)
        AuthActivity.SessionResetHelper.clearSessionState()
        c_2.w(this, null, "has_first_seen_popup")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other activities, so the screen is reported
        // each time it becomes visible again.
        trackCurrentScreen()
        try {
            if (intent != null && intent.extras != null) {
                // The action is read back as a Serializable of LaunchAction type and given this
                // activity. Any exception from reading or executing it is printed and swallowed,
                // so resuming continues.
                val action = UiUtils.getSerializableCompat(intent.extras ?: Bundle(), "launch_action", LaunchAction::class.java)
                action?.execute(this)
            }
            //Remove Launch Action so it won't process multiple times
            intent?.removeExtra("launch_action")
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning null, or a screen without a key, skips tracking.
     */
    abstract fun getAnalyticsScreen(): Analytics.Screen?

    fun trackCurrentScreen() {
        getAnalyticsScreen()?.key?.let { k_2.c1(this, it, null) }
    }

    override fun attachBaseContext(base: Context?) {
        if (null != base) {
            try {
                // Wraps the base context in BrandLokaliseContextWrapper, then ViewPump. If
                // wrapping throws, the plain base context is attached instead.
                super.attachBaseContext(ViewPumpContextWrapper.wrap(BrandLokaliseContextWrapper(base)))
            } catch (e: Exception) {
                super.attachBaseContext(base)
            }
        }
    }
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Shake's return value is ignored, so every event still goes through normal dispatch.
        Shake.handleTouchEvent(event, this)
        return super.dispatchTouchEvent(event)
    }

    override fun showFragment(fm: FragmentManager, newFragment: BackableNamedFragment, anim: FragmentHistoryManager.Animate, addTo: FragmentHistoryManager.FragmentTab?, shouldAddToCurrentParent: Boolean) {
        getFragmentHistoryManager().navigateTo(fm, newFragment, anim, addTo, shouldAddToCurrentParent)
    }

    companion object {
        const val defaultFlag = 0
        const val RESULT_DAILY_PASS_PAYMENT_SUCCESS = 12345
    }

    /**
     * Serializable so it can travel as the "launch_action" intent extra that onResume reads back
     * and executes.
     */
    interface LaunchAction : Serializable {
        fun execute(activity: ParentAppCompatActivity?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Datadog logging starts off and is switched on only when the user, stored country code,
        // membership country code and brand code are all present. This runs before super.onCreate,
        // so logging during that call already sees the final flag.
        LogManager.datadogEnabled = false
        UserStorage.getUser(this)?.let { user ->
            UserStorage.getCountryCode(this)?.let { countryCode ->
                user.membership?.countryCode?.let { memberCountryCode ->
                    user.membership?.brandCode?.let { brandCode ->
                        val isUnderSuspension = user.isPenalised()
                        // A null vodAccess counts as false because of the == true comparison.
                        val isVODEnabled = user.membership?.vodAccess == true
                        val userId = user.uid
                        val map = mapOf(
                            "browsingCountry" to countryCode,
                            "memberCountryCode" to memberCountryCode,
                            "memberBrandCode" to brandCode,
                            "isMember" to user.isMember(),
                            "isUnderSuspension" to isUnderSuspension,
                            "isVODEnabled" to isVODEnabled
                        )
                        Datadog.setUserInfo(userId, extraInfo = map)
                        LogManager.datadogEnabled = true
                    }
                }
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes every pending callback and message on this handler.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Try get callback for this request code
        val callback = PermissionManager.callbacks[requestCode]
        // Only the first permission and first grant result are examined. An empty grantResults
        // array, as when the request is interrupted, counts as denied.
        if (callback != null) {
            // Handle result by callback
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                callback.onPermissionGranted()
            else {
                // When denied and Android reports that no rationale should be shown, it calls with
                // true under "stopAsking" plus the permission name before notifying the callback.
                if (permissions.isNotEmpty() && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
                    c_2.w(this, true, "stopAsking" + permissions[0])
                callback.onPermissionDenied()
            }

            // Remove used callback from map
            PermissionManager.callbacks.remove(requestCode)
        }
        // The callback is removed after one use, so a later result with the same request code
        // reaches only super.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
