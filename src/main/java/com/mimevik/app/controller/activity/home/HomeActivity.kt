/*
 * Runs the main screen with bottom-navigation tabs. onCreate sets up back handling and the view
 * model, then either configures analytics, the push token and the starting tab (when a country
 * code is stored) or clears the session and restarts at AuthActivity. Tab changes go through
 * historyManager, whose per-tab stacks of saved fragment keys let showTab bring back a tab's top
 * fragment. The terms check, user-details and booking-limit requests are tagged with the class's
 * simple name, so onStop can cancel them. A local broadcast receiver turns notification intents
 * into live actions, and it is registered only between onResume and onPause.
 */
package com.mimevik.app.controller.activity.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.home.HomeErrorHandler
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.TabReselectedListener
import com.mimevik.app.controller.dialog.AcceptTandCsDialog
import com.mimevik.app.controller.dialog.DialogWithOKButton
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs.Tab
import com.mimevik.app.manager.FragmentNavigation
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.ConsumeInsetsListener
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import com.mimevik.app.util.volley.VolleyUtil
import com.android.volley.VolleyError
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.reflect.TypeToken
import com.mimevik.app.controller.fragment.tabmore.MoreTabNavHostFragment
import storage.StorageProvider
import java.util.EmptyStackException
import java.util.Locale

class HomeActivity : ParentAppCompatActivity() {

    /**
     * While this is non-null, checkNewTermsAndConditions sends no request and runs next at once.
     * TermsDismissedAction sets it back to null.
     */
    var activeDialog: AcceptTandCsDialog? = null

    /**
     * Assigned in onCreate only when application is non-null, so callers use safe calls.
     */
    var viewModel: HomeActivityViewModel? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Keyed by view id. Only non-null lookups are stored, so a missed lookup is tried again on the
     * next access.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Replaced by the home tab when it reloads its data.
     */
    private var reloadAction: () -> Unit = {}

    // history manager
    val historyManager: FragmentHistoryManagerWithHomeTabs = FragmentHistoryManagerWithHomeTabs()

    /**
     * Returns null, so this activity reports no analytics screen of its own.
     */
    override fun getAnalyticsScreen(): Analytics.Screen? {
        return null
    }

    /**
     * Returns the same historyManager instance that showTab and the back handler use, so every
     * caller shares its tab stacks.
     */
    override fun getFragmentHistoryManager(): FragmentHistoryManager {
        return historyManager
    }

    // Bottom navigation view, looked up once and cached when found
    private val findBottomNav: View?
        get() {
            // The cache is checked first, so findViewById runs only until the view has been found
            // once.
            var view = viewCache[R.id.bottomNavBar]
            if (view == null) {
                view = findViewById(R.id.bottomNavBar)
                // A null result, such as one from a lookup made before setContentView, is not
                // cached.
                if (view != null) {
                    viewCache[R.id.bottomNavBar] = view
                }
            }
            return view
        }

    /**
     * Runs next at once, with no request, when there is no stored auth header or a terms dialog is
     * already showing. Otherwise it queues the terms check and passes next to both the success
     * listener and the error listener.
     */
    fun checkNewTermsAndConditions(next: () -> Unit) {
        val auth = WebServiceManager.getAuthHeaderFromStorage(this)
        if (auth == null || activeDialog != null) {
            next.invoke()
            return
        }

        val request = WebServiceManager.getApi().getTerms().checkTermsAndConditions(
            this,
            HomeTermsResponseListener(0, this, next),
            AppDataErrorListener(0, next)
        )
        // The tag lets onStop cancel this request together with the other home requests.
        request.setTag(this::class.java.simpleName)
        getRequestQueue().add(request)
    }

    /**
     * Shows the penalty navigation graph inside a more-tab host with a forward animation. It then
     * puts requestSource, which may be null, into the event bundle under "source".
     */
    fun navigateToPenalty(requestSource: String?) {
        val supportFragmentManager = supportFragmentManager
        showFragment(
            supportFragmentManager,
            MoreTabNavHostFragment.newInstance(R.xml.more_tab_penalty_navigation),
            FragmentHistoryManager.Animate.FORWARD
        )

        val bundle = Bundle()
        bundle.putString("source", requestSource)
        kotlin.jvm.internal.k_2.b1(this, "app_event_go_to_penalty", bundle)
    }

    /**
     * Brings back a tab's top fragment when one is saved, and otherwise builds the tab's root
     * fragment. It then navigates to the fragment and marks the tab as current.
     */
    fun showTab(tab: FragmentHistoryManager.FragmentTab) {
        historyManager.let { manager ->
            val fm = supportFragmentManager
            // peek throws on an empty stack. Both that case and a tab missing from tabStacks give
            // null, which leads to a fresh root fragment.
            val stack = try {
                manager.tabStacks[tab]?.peek()
            } catch (e: EmptyStackException) {
                null
            }

            var fragment = stack?.let {
                try {
                    // getFragment throws when the saved key no longer maps to a fragment in fm.
                    // That failure, and a result that is not a BackableNamedFragment, both give
                    // null.
                    fm.getFragment(manager.bundle, it) as? BackableNamedFragment
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            if (fragment == null) {
                // rootClass must have a no-arg constructor and be a BackableNamedFragment;
                // otherwise the reflection call or the cast throws.
                fragment = tab.rootClass.java.getDeclaredConstructor().newInstance() as BackableNamedFragment
            }

            manager.navigateTo(
                fm,
                fragment,
                FragmentHistoryManager.Animate.FORWARD,
                tab,
                true
            )
            manager.currentTab = tab

            // Pops the top key from the tab's stack and removes its saved state from
            // manager.bundle. An empty stack is ignored.
            try {
                manager.tabStacks[tab]?.pop()?.let {
                    manager.bundle.remove(it)
                }
            } catch (_: EmptyStackException) {
            }
        }
    }

    /**
     * Each intent is converted into a FirebaseNotification action and run on this activity. A null
     * intent, or a null from toAction or getLiveAction, runs nothing.
     */
    val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                FirebaseNotification(it).toAction()?.getLiveAction()?.execute(this@HomeActivity)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onPause() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    /**
     * Registers only for the "notification_live_action" action, matching the unregister call in
     * onPause.
     */
    override fun onResume() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                notificationReceiver,
                IntentFilter(
                    "notification_live_action"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onResume()
    }

    /**
     * Cancels every queued request tagged with this class's simple name. TermsAcceptedListener
     * uses the same tag for its request.
     */
    override fun onStop() {
        try {
            getRequestQueue().cancelAll(this::class.java.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }

    /**
     * prevTab is read before selectedItemId changes. showTab is called directly only when
     * showSelected is true and the tab was already selected. Example: while on HOME,
     * selectTab(HOME, true) shows HOME again, but switching from HOME to another tab only sets
     * selectedItemId.
     */
    fun selectTab(tab: FragmentHistoryManager.FragmentTab, showSelected: Boolean) {
        val prevTab = findBottomNav?.let { (it as BottomNavigationView).selectedItemId }
        (findBottomNav as? BottomNavigationView)?.selectedItemId = tab.navigationId

        if (showSelected) {
            val newTab = tab.navigationId
            if (prevTab != null && newTab == prevTab) {
                showTab(tab)
            }
        }
    }

    /**
     * Reads the account-deletion grace-period setting for the brand and the stored country code,
     * and formats it into the dialog description. The cancel-deletion request is queued from the
     * second callback, which is the slot showDialog fills with onDismiss.
     */
    fun showDialogAccountDeletionCanceled() {
        val country = UserStorage.getCountryCode(this)
        val brandCode = application.getString(R.string.brand)
        val graceDuration = SettingManager.getSettingValue(
            application,
            SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT,
            brandCode,
            country,
            null
        )

        val title = getString(R.string.app_delete_account_cancelled_dialog_title)
        val description = application.getString(R.string.app_delete_account_cancelled_dialog_description, graceDuration)
        val confirm = getString(R.string.app_delete_account_cancelled_dialog_confirm_button)

        DialogWithOKButton(
            this,
            title,
            description,
            confirm,
            {},
            {
                val heading = getString(R.string.error_dialog_title)
                val message = getString(R.string.app_delete_account_cancelled_dialog_confirm_button)

                getRequestQueue().add(
                    WebServiceManager.getApi().getAccount().cancelDeleteAccount(
                        this,
                        HomeUpdateResponseListener(0, this),
                        CancelDeleteAccountErrorListener(
                            this,
                            heading,
                            message
                        )
                    )
                )
            }
        ).show()
    }

    /**
     * A deletion request still in its grace period is cancelled by coming back to the app.
     */
    fun showAccountDeletionRequested() = showDialogAccountDeletionCanceled()

    /**
     * The first callback is a no-op, and onDismiss is passed through unchanged.
     */
    fun showDialog(onDismiss: (() -> Unit)?, title: String, message: String, buttonText: String) {
        DialogWithOKButton(this, title, message, buttonText, {}, onDismiss).show()
    }

    /**
     * Parses the Volley error body as ApiErrorResponse, using UserUpdateErrorType's Type, and
     * returns the built error message.
     */
    fun getErrorMessage(error: VolleyError): String =
        VolleyUtil.buildErrorViewModel(this, error, UserUpdateErrorType().type).errorMessage

    /**
     * Replaces any earlier action, so only the most recent one is kept.
     */
    fun setReloadAction(action: () -> Unit) {
        reloadAction = action
    }

    /**
     * Runs next once the stored user is checked against the current terms and conditions.
     */
    fun ensureLoggedInThen(next: () -> Unit) = checkNewTermsAndConditions(next)

    /**
     * The user is fetched first, since a changed country resets the tabs, then the booking limits.
     * setLoading runs once, and so does exactly one of handleSuccess and handleError.
     */
    fun refreshHomeData(
        setLoading: () -> Unit,
        handleSuccess: () -> Unit,
        handleError: () -> Unit
    ) {
        // When either step finds no stored auth header, handleError runs without a request being
        // sent. The booking step gets an empty setLoading because setLoading has already run.
        updateUser(setLoading, { updateBookingLimits({}, handleSuccess, handleError) }, handleError)
    }

    /**
     * With no auth header, handleError runs and setLoading is never called. Otherwise setLoading
     * runs before the request is queued.
     */
    fun updateBookingLimits(
        setLoading: () -> Unit,
        handleSuccess: () -> Unit,
        handleError: () -> Unit
    ) {
        val authHeader = WebServiceManager.getAuthHeaderFromStorage(this)
        if (authHeader == null) {
            handleError.invoke()
            return
        }

        setLoading.invoke()
        val request = WebServiceManager.getApi().getBooking().getBookingLimits(
            this,
            HomeResponseHandler(0, handleSuccess, this),
            HomeErrorHandler(0, this, handleError)
        )
        request.setTag(this::class.java.simpleName)
        getRequestQueue().add(request)
    }

    /**
     * Follows the same auth-header guard as updateBookingLimits. The stored country code is read
     * before the request and passed to HomeSuccessListener together with handleSuccess.
     */
    fun updateUser(
        setLoading: () -> Unit,
        handleSuccess: () -> Unit,
        handleError: () -> Unit
    ) {
        val authHeader = WebServiceManager.getAuthHeaderFromStorage(this)
        if (authHeader == null) {
            handleError.invoke()
            return
        }

        val country = UserStorage.getCountryCode(this)

        setLoading.invoke()
        val request = WebServiceManager.getApi().getAccount().getUserDetails(
            this,
            HomeSuccessListener(0, handleSuccess, this, country),
            HomeErrorHandler(0, this, handleError)
        )
        request.setTag(this::class.java.simpleName)
        getRequestQueue().add(request)
    }

    /**
     * Re-reads the tab tint, the ripple color and the background color from resources so the
     * values for the new configuration are applied. It then flags the change in the view model.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val colors = androidx.core.content.ContextCompat.getColorStateList(this, R.color.background_nav_tab)
        (findBottomNav as BottomNavigationView).itemIconTintList = colors
        (findBottomNav as BottomNavigationView).itemRippleColor = colors
        (findBottomNav as BottomNavigationView).setBackgroundColor(resources.getColor(R.color.navigationViewBackground, theme))

        viewModel?.updateConfigChangedStatus(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before findBottomNav is used later in this method.
        setContentView(R.layout.activity_main)

        // navigateBack receives a BackHandler. Off the HOME tab, the handler selects HOME without
        // re-showing it and reports the back press as handled; on HOME it reports false. When
        // navigateBack returns false, the activity finishes.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val handled = navigateBack(supportFragmentManager,
                    object : FragmentHistoryManager.BackHandler {
                        override fun onBack(): Boolean {
                            return if (historyManager.currentTab != Tab.HOME) {
                                selectTab(Tab.HOME, false)
                                true
                            } else false
                        }
                    }, false)
                if (!handled) {
                    finish()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // The factory receives the shared Volley request queue and this activity's resources.
        application?.let { app ->
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(app, VolleySingleton.getInstance(app).requestQueue, resources)
            )[HomeActivityViewModel::class.java]
        }

        FeatureFlagManager.initialize(application)

        // Runs only when a country code is stored. countryCode itself is used only in the final
        // log line, because the analytics properties read the country from the user or from
        // storage.
        fun onCountryCode(countryCode: String) {
            val user = UserStorage.getUser(this)
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            // A stored user gets full analytics properties; without one, the user is tracked as
            // "Skip".
            if (user != null) {
                firebaseAnalytics.setUserId(user.uid)
                firebaseAnalytics.setUserProperty("current_country_code", user.countryCode)

                // Any failure reading the stored registration country is printed and skipped, so
                // the property is simply not set.
                val registrationCountry = try {
                    val type = object : TypeToken<String>() {}.type
                    StorageProvider.get(
                        this,
                        "registration_country_code",
                        type
                    ) as? String
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                registrationCountry?.let {
                    firebaseAnalytics.setUserProperty("registration_country", it)
                }

                firebaseAnalytics.setUserProperty("mobile_id", user.id.toString())
                firebaseAnalytics.setUserProperty("marketing_preference",
                    when (user.preferences?.marketingFromBrand) {
                        true  -> "Y"
                        false -> "n"
                        null  -> "Unknown"
                    })
                firebaseAnalytics.setUserProperty("marketing_third",
                    when (user.preferences?.marketingThirdParty) {
                        true  -> "Y"
                        false -> "n"
                        null  -> "Unknown"
                    })

                val membership = user.membership
                if (membership != null) {
                    firebaseAnalytics.setUserProperty("customer_status", "Member")
                    firebaseAnalytics.setUserProperty("membership_level", membership.subscriptionLevel)
                    firebaseAnalytics.setUserProperty("membership_country_code", membership.countryCode)
                    // active is checked first, so a membership that is both active and in arrears
                    // is reported as "Active".
                    firebaseAnalytics.setUserProperty("membership_status", when {
                        membership.active    == true -> "Active"
                        membership.inArrears == true -> "Arrears"
                        else                        -> "Unknown"
                    })
                    // The club-name property is set only when clubId is present and ClubModel
                    // finds a club for it.
                    membership.clubId?.toInt()?.let { clubId ->
                        ClubModel.fromClubId(this, clubId)
                            ?.let { club ->
                                firebaseAnalytics.setUserProperty("membership_club_name", club.analyticsName())
                            }
                    }
                } else {
                    firebaseAnalytics.setUserProperty("customer_status", "Non-member")
                }
            } else {
                // Without a user, the id is "Skip " followed by the device's ANDROID_ID.
                firebaseAnalytics.setUserId("Skip ${Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)}")
                firebaseAnalytics.setUserProperty("current_country_code", UserStorage.getCountryCode(this))
                firebaseAnalytics.setUserProperty("customer_status", "Skip")
            }

            // Locale.ROOT keeps the upper-casing independent of the device locale; for example,
            // under a Turkish locale "i" would otherwise become a dotted capital İ.
            firebaseAnalytics.setUserProperty("brand_code", getString(R.string.brand).uppercase(Locale.ROOT))

            // Only a success listener is added, so a failed token request has no handler here.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(
                HomeWebServiceSuccessCallback(
                    activity = this
                )
            )

            (findBottomNav as? View)?.let {
                ViewCompat.setOnApplyWindowInsetsListener(it, ConsumeInsetsListener())
            }

            // Tab priority is saved state, then the intent's "tab" extra, then HOME. A saved
            // bundle without "tab" falls through to the intent. The extra is removed once it has
            // been read, so it is used only once.
            val tab = savedInstanceState?.let {
                UiUtils.getSerializableCompat(it, "tab", FragmentHistoryManager.FragmentTab::class.java)
            } ?: intent?.extras?.let {
                UiUtils.getSerializableCompat(it, "tab", FragmentHistoryManager.FragmentTab::class.java)?.also { _ ->
                    intent?.removeExtra("tab")
                }
            } ?: Tab.HOME

            (findBottomNav as? BottomNavigationView)?.setOnNavigationItemSelectedListener(
                com.adyen.checkout.bcmc.g_2(2, this)
            )

            (findBottomNav as? BottomNavigationView)?.setOnNavigationItemReselectedListener(
                TabReselectedListener(this)
            )

            // showSelected is true, so the tab is shown even when the bottom nav already has it
            // selected.
            selectTab(tab, true)
            LogManager.info(this::class.java.simpleName, "accessing app in country: $countryCode", true)
        }

        val country = UserStorage.getCountryCode(this)
        // With no stored country code, the session is cleared and AuthActivity starts with
        // NEW_TASK | CLEAR_TASK, which removes this activity's task.
        if (country != null) {
            onCountryCode(country)
        } else {
            clearSessionData()
            startActivity(
                Intent(this@HomeActivity, AuthActivity::class.java).apply {
                    flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate reads this value back under the same "tab" key.
        outState.putSerializable("tab", historyManager.currentTab)
    }
}
