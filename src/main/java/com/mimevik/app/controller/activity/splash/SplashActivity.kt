/*
 * Drives the launch screen. On create it checks Play services, builds the splash and app-data view
 * models, subscribes to their events, and merges both loader flags into one observed stream. On
 * each resume it asks Play for update info. handleAppUpdatePolicy and handleUpdatePolicy then
 * choose between an immediate update, a flexible update with an install listener, or starting the
 * app data download. handleDeepLink resolves a dynamic link or notification action, and otherwise
 * starts auth or home depending on whether an auth header is stored.
 */
package com.mimevik.app.controller.activity.splash

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.observers.SwitchObserver
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.embeddedwebview.ActionObserver
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.AppUpdatePolicyModel
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.model.viewModel.AppDataViewModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import kotlin.jvm.internal.Ref

class SplashActivity : ParentAppCompatActivity() {

    override fun getAnalyticsScreen(): Analytics.Screen? = Analytics.Screen.SPLASH

    /**
     * Both view models stay null if application is null, so every later use goes through safe
     * calls.
     */
    var viewModel: SplashActivityViewModel? = null
    var appDataViewModel: AppDataViewModel? = null

    /**
     * appUpdateManager is replaced on every onResume; handleUpdatePolicy does nothing while
     * appUpdateInfo is null, so it must be set before a policy arrives.
     */
    var appUpdateManager: AppUpdateManager? = null
    var appUpdateInfo: AppUpdateInfo? = null

    /**
     * When true, the flexible branch is skipped, so the policy falls through to downloading app
     * data unless an immediate update applies.
     */
    var updateDismissed = false

    private val idpInteractor by lazy {
        CanInteractWithIdpImpl(
            application,
            VolleySingleton.getInstance(this).requestQueue
        )
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; startUpdateFlow hands it to Play so the update result returns to
     * AppUpdateResultHandler.
     */
    val appUpdateResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        AppUpdateResultHandler(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If Play services are missing or outdated, asks Google to prompt the user to fix them;
        // setup continues at once without waiting for that outcome.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS){
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
        }

        setContentView(R.layout.activity_splash)

        // Both view models come from the same kind of factory, built on the app's Volley queue and
        // resources; ViewModelProvider keeps the same instances across configuration changes.
        application?.let {
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    it,
                    VolleySingleton.getInstance(it).requestQueue,
                    resources
                )
            )[SplashActivityViewModel::class.java].apply {
                navigateToOnboarding.observe(
                    this@SplashActivity,
                    com.adyen.checkout.dropin.ui.base.a_2(4, this@SplashActivity)
                )
                fetchUserDetailsError.observe(
                    this@SplashActivity,
                    com.adyen.checkout.dropin.ui.stored.ObserverDispatcher2(1, this@SplashActivity)
                )
                doRefreshTokenError.observe(
                    this@SplashActivity,
                    com.adyen.checkout.dropin.ui.stored.e_2(1, this@SplashActivity)
                )
                refreshTokenValid.observe(this@SplashActivity, SwitchObserver(2, this@SplashActivity))
                fetchUpdatePolicyResult.observe(
                    this@SplashActivity,
                    com.adyen.checkout.dropin.ui.component.g_2(2, this@SplashActivity)
                )
                // Inside apply, this is the splash view model, so this observer receives both the
                // activity and the view model.
                fetchUpdatePolicyError.observe(
                    this@SplashActivity,
                    DualArgObserver(0, this@SplashActivity, this)
                )
            }
            appDataViewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    it,
                    VolleySingleton.getInstance(it).requestQueue,
                    resources
                )
            )[AppDataViewModel::class.java].apply {
                downloadCountryDataError.observe(
                    this@SplashActivity,
                    com.adyen.checkout.dropin.ui.base.b_2(2, this@SplashActivity)
                )
                downloadBrandDataError.observe(this@SplashActivity, ObserverDispatcher(0, this@SplashActivity))
                downloadSettingsError.observe(
                    this@SplashActivity,
                    com.adyen.checkout.qrcode.f(1, this@SplashActivity)
                )
            }

            // Feeds both showLoader streams into one merged live data, and each source's observer
            // receives the merged data plus both loader streams. If a view model or loader is
            // null, return@apply stops adding sources, leaving the merged data with fewer or none.
            MergeableLiveData<Any?>().apply {
                addSource(
                    viewModel?.showLoader ?: return@apply,
                    LiveDataObserver(
                        this,
                        viewModel?.showLoader ?: return@apply,
                        appDataViewModel?.showLoader ?: return@apply
                    )
                )
                addSource(
                    appDataViewModel?.showLoader ?: return@apply,
                    SplashObserver(
                        this,
                        viewModel?.showLoader ?: return@apply,
                        appDataViewModel?.showLoader ?: return@apply
                    )
                )
            }.observe(this, ActionObserver(1, this))
        }
    }

    override fun onResume() {
        super.onResume()

        // A new manager is created on every resume, so update info is requested again each time
        // the activity returns to the foreground.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        this.appUpdateManager = appUpdateManager
        // Success and failure go to separate listeners, each holding this activity.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(
            AppUpdateSuccessListener(this)
        )?.addOnFailureListener(
            AppUpdateFailureListener(this)
        )
    }

    private fun registerUpdateListener(
        appUpdateManager: AppUpdateManager?
    ) {
        // The listener must unregister itself after the download, but it cannot refer to itself
        // while it is being constructed, so an empty Ref is created first and filled with the
        // callback afterwards.
        val callbackRef = Ref.ObjectRef<(InstallState) -> Unit>()
        val callback = SplashActivityRegisterUpdateListener1(callbackRef, appUpdateManager)
        callbackRef.element = callback

        // Registration happens before startUpdateFlow in the flexible branch, so install states
        // reported once the flow starts reach this listener.
        appUpdateManager?.registerListener(callback)
    }

    /**
     * Immediate needs both Play's permission and model.isImmediate(); flexible also needs the user
     * not to have dismissed an update; otherwise it logs and downloads app data. For example, a
     * flexible policy with updateDismissed true takes the else branch. If appUpdateInfo is null,
     * nothing happens.
     */
    fun handleUpdatePolicy(model: AppUpdatePolicyModel) {
        appUpdateInfo?.let {
            if (it.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(IMMEDIATE)) && model.isImmediate()) {
                startUpdateFlow(appUpdateManager, it, IMMEDIATE)
            } else if (
                it.isUpdateTypeAllowed(
                        AppUpdateOptions.defaultOptions(
                            FLEXIBLE
                        )
                    ) && model.isFlexible() && !updateDismissed
            ) {
                registerUpdateListener(appUpdateManager)
                startUpdateFlow(appUpdateManager, it, FLEXIBLE)
            } else {
                LogManager.debug("SplashActivity", "App update availability state: UPDATE_AVAILABLE (${it.availableVersionCode()}) - But cannot update")
                viewModel?.downloadAppData(this)
            }
        }
    }

    /**
     * The Int parameter named flexible carries either IMMEDIATE or FLEXIBLE, as chosen by
     * handleUpdatePolicy.
     */
    fun startUpdateFlow(
        appUpdateManager: AppUpdateManager?,
        appUpdateInfo: AppUpdateInfo,
        flexible: Int
    ) {
        // Builds a bundle holding the current app version and passes it with the event name
        // app_update_accepted to a helper before the flow starts.
        Bundle().run {
            putString("current_app_version", "2.1.4")
            kotlin.jvm.internal.k_2.b1(this@SplashActivity, "app_update_accepted", this)
        }

        // Request the update.
        try {
            // If starting the flow throws, the stack trace is printed and the flow falls back to
            // downloading app data, so the splash sequence still moves on.
            appUpdateManager?.startUpdateFlowForResult(
                appUpdateInfo,
                appUpdateResultLauncher,
                AppUpdateOptions.defaultOptions(
                    flexible
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel?.downloadAppData(this)
        }
    }

    companion object {
        @JvmStatic
        fun handleAppUpdatePolicy(activity: SplashActivity, model: AppUpdatePolicyModel?) {
            // A null model does nothing, so no update flow or download is started from this call.
            if (model != null) activity.handleUpdatePolicy(model)
        }
    }

    fun handleDeepLink(nextIntent: Intent?) {
        // The fallback captures the launch intent and is handed to both the success and failure
        // listeners below.
        val launchIntent = intent
        val ifNoDeepLink: () -> Unit = {
            val notification = FirebaseNotification(launchIntent)
            val handled = if (notification.hasAction) {
                // A null action and a handle result of false both count as unhandled.
                notification.toAction()?.handle(this) ?: false
            } else {
                false
            }
            if (!handled) {
                var startIntent: Intent? = nextIntent
                if (startIntent == null) {
                    // Only a computed intent gets CLEAR_TASK and NEW_TASK, which clear the back
                    // stack; a supplied nextIntent keeps its own flags.
                    startIntent = if (WebServiceManager.getAuthHeaderFromStorage(this) == null)
                        Intent(this, AuthActivity::class.java) else Intent(
                        this,
                        HomeActivity::class.java
                    )
                    startIntent.flags =
                        (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Start failures are printed and otherwise ignored.
                try {
                    startActivity(startIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Both listeners are bound to this activity, so Play services drops them if the activity
        // stops before the lookup completes.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(launchIntent)
            .addOnSuccessListener(
                this,
                DeepLinkSuccessListener(
                    launchIntent,
                    ifNoDeepLink,
                    this@SplashActivity
                )
            )
            .addOnFailureListener(
                this,
                DynamicLinkFailureListener(
                    ifNoDeepLink
                )
            )
    }
}
