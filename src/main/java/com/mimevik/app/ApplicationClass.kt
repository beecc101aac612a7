/*
 * Bootstraps the app process: onCreate starts Koin, enables analytics, applies the stored theme,
 * then loads the bundled environment JSON into AppEnv.env, which every later SDK setup reads, so
 * that load must stay ahead of them. Clock sync with TrueTime runs on a background coroutine
 * alongside the rest of onCreate. The method ends by building WebServiceManager.userAgent from
 * brand, install source and device fields.
 */
package com.mimevik.app

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.os.Build
import com.mimevik.app.util.NoOpMdCallback
import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.manager.LogManager
import com.mimevik.app.util.AppEnv
import com.mimevik.app.util.BrandLokaliseContextWrapper
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.android.libraries.places.api.Places
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.reflect.TypeToken
import com.instacart.library.truetime.TrueTime
import com.lokalise.sdk.Lokalise
import com.medallia.digital.mobilesdk.MedalliaDigital
import com.syvinor.shake.LogLevel
import com.syvinor.shake.Shake
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import storage.StorageProvider
import theme.ThemeManager

open class ApplicationClass : Application() {

    override fun onCreate() {
        super.onCreate()

        // Koin must start before anything resolves medalliaModule bindings; androidContext
        // registers this Application, which the SharedPreferences single later fetches with
        // get<Application>().
        startKoin {
            androidContext(this@ApplicationClass)
            modules(medalliaModule)
        }

        FirebaseAnalytics.getInstance(this).apply {
            setAnalyticsCollectionEnabled(true)
        }

        LogManager.debug("ApplicationClass", "Firebase autoInit enabled: " + FirebaseMessaging.getInstance().isAutoInitEnabled)

        ThemeManager.uiModeManager = applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

        // A missing entry, a non-String value or a thrown error yields null, and the theme falls
        // back to "default"; the error is only printed, so startup continues.
        val theme = try {
            StorageProvider.get(this, "dark_mode", object : TypeToken<String>() {}.type) as? String
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        ThemeManager.applyTheme(theme ?: "default")

        // Load the environment configuration bundled in the assets
        val envJson = assets.open("env-PROD.json").bufferedReader().use { it.readText() }
        // A null result falls back to a default Env, so AppEnv.env is always set before
        // Lokalise, Shake, Places, Datadog and Medallia read it below.
        val env = DeserializerImpl.fromJson<AppEnv.Env>(envJson, object : TypeToken<AppEnv.Env>() {}.type)
        AppEnv.env = env ?: AppEnv.Env()

        // The coroutine is not awaited, so the code below may run before TrueTime has finished
        // initializing.
        GlobalScope.launch {
            initTrueTime()
        }

        Lokalise.init(
            context = this,
            sdkToken = AppEnv.env.lokaliseApiKey,
            projectID = AppEnv.env.lokaliseProjectId,
            androidTextWrappers = listOf(BrandLokaliseContextWrapper.AndroidTextInterceptor()),
            androidViewWrappers = emptyList(),
        )
        Lokalise.setPreRelease(AppEnv.env.lokalisePreRelease)
        Lokalise.updateTranslations()


        // Report settings and the email are applied before Shake.start; a null user or a null
        // email skips only the email step. Inside the inner let, userModel is the email string,
        // not the user object.
        if (AppEnv.env.useBugReportingTools) {
            Shake.getReportConfiguration().setAutoVideoRecording(false);
            Shake.getReportConfiguration().setConsoleLogsEnabled(true);

            val userModel = UserStorage.getUser(this)
            userModel?.let { userModel ->
                userModel.email?.let { userModel ->
                    Shake.setMetadata("email", userModel)
                    Shake.getReportConfiguration().setEmailField(userModel)
                    Shake.log(LogLevel.DEBUG, "User email set")
                }
            }

            Shake.start(this, AppEnv.env.syvinorClientId, AppEnv.env.syvinorClientSecret)
        }

        // The isInitialized check keeps Places from being initialized a second time in the same
        // process.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, AppEnv.env.googlePlacesKey)
        }

        // Datadog is set up only when the configured level is below 7, so a value of 7 or more
        // skips it; when it is set up, tracking consent is granted at once.
        if (AppEnv.env.datadogLogLevel < 7) {

            val configuration =
                Configuration.Builder(true, false, false, false).build();

            val credentials = Credentials(AppEnv.env.datadogKey, AppEnv.env.datadogTarget)

            val trackingConsent = TrackingConsent.GRANTED

            Datadog.initialize(this, credentials, configuration, trackingConsent);
        }

        //region feature flag manager setup
        FeatureFlagManager.initialize(this)
        MedalliaDigital.init(this, AppEnv.env.medalliaToken, NoOpMdCallback())
        //endregion

        // Get brand name
        val brand = applicationContext.getString(R.string.brand)
        // This value is kept when the brand resource is neither "cf" nor "ff".
        var brandName = "Unknown Brand"
        when (brand) {
            "cf" -> brandName = "Northwind Gym"
            "ff" -> brandName = "Contoso Gym"
        }

        // Get device details
        val osVersion = "2.1.4"
        val osReleaseVersion = Build.VERSION.RELEASE

        val devManufacturer = Build.BRAND
        val devModel = Build.MODEL

        // Uses getInstallSourceInfo on API 30 (R) and later and getInstallerPackageName before
        // that; any thrown error is printed and becomes null.
        val installer = runCatching {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    applicationContext.packageManager.getInstallSourceInfo(applicationContext.packageName).installingPackageName
                }
                else -> @Suppress("DEPRECATION") applicationContext.packageManager.getInstallerPackageName(applicationContext.packageName)
            }
        }.onFailure { it.printStackTrace() }.getOrNull()
        // For example, "com.android.vending" gives "GP", while a null installer from a sideload or
        // a failed lookup gives "OTH". That code lands in the agent as "<brandName>
        // (GP)/2.1.4;Android <release>;<maker>/<model>;…".
        val source = when (installer) {
            "com.android.vending" -> "GP"
            "com.huawei.appmarket" -> "HW"
            else -> "OTH"
        }

        // Declare User-Agent
        WebServiceManager.userAgent = "${brandName} ($source)/${osVersion};Android ${osReleaseVersion};$devManufacturer/$devModel;okhttp/4.10.0"
    }

    /**
     * Any exception that escapes doInitTrueTime is printed here instead of failing the launched
     * coroutine.
     */
    private suspend fun initTrueTime() {
        try {
            doInitTrueTime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun doInitTrueTime() {
        // Runs on the IO dispatcher because NTP initialization makes blocking network calls.
        withContext(Dispatchers.IO) {
            try {
                // Cached time is cleared first so the sync fetches fresh values; a failure here is
                // printed and the sync still runs.
                TrueTime.clearCachedInfo()

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Fall back to a second NTP host when the first one fails
            try {
                // If both hosts fail, TrueTime stays uninitialized and only the second host's
                // error is printed.
                TrueTime.build().withLoggingEnabled(false).withNtpHost("pool.ntp.org").initialize()
            } catch (ex: Exception) {
                try {
                    TrueTime.build().withLoggingEnabled(false).withNtpHost("time.apple.com").initialize()
                } catch (ex1: Exception) {
                    ex1.printStackTrace()
                }
            }
        }
    }
}
