/*
 * Runs one deferred startup or UI action, chosen by kind and applied to a single untyped target
 * that each case casts to its own type. Kind 0 syncs app locales with the platform locale service
 * on Android 13 and up, then marks locales as checked. Kind 3 marks a Room tracking LiveData
 * invalid and queues its refresh. Kind 4 advances the home carousel by one slide. Any kind above 4
 * initializes a metrics transport and then drains the events it queued before that.
 */
package app.tasks

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.room.RoomDatabase

import com.google.firebase.perf.BuildConfig as PerfFlags
import com.google.firebase.perf.application.AppStateMonitor
import app.transport.LogSender
import app.transport.MetricsTransport
import app.transport.RateLimiter
import app.work.WorkRunnable

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.HomeCarouselAdapter
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlin.math.max

import org.imaginativeworld.whynotimagecarousel.ImageCarousel

/**
 * The target must have the type that the selected case casts to, otherwise the cast throws
 * ClassCastException.
 */
class TaskRunnable(
    val kind: Int,
    val target: Any?
) : Runnable {

    override fun run() { when (kind) {
        0 -> {
            val appContext: Context = target as Context
            // Below API 33 the whole sync is skipped and only the checked flag is set.
            if (Build.VERSION.SDK_INT >= 33) {
                // An enabled state for this component marks the sync as already done, so later
                // runs skip the block.
                val componentName = ComponentName(appContext, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                if (appContext.packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    // The current locales come from the first delegate that is still reachable
                    // through its weak reference and still holds a context; otherwise they come
                    // from the locales requested in-process.
                    val locales: androidx.core.os.LocaleListCompat = if (androidx.core.os.BuildCompat.isAtLeastT()) {
                        var localeService: Any? = null
                        outer@ for (ref in AppLocaleDelegate.activeDelegates) {
                            // Cleared references and delegates without a context are skipped
                            // rather than ending the search.
                            val delegate: AppLocaleDelegate = ref.get() ?: continue
                            val context = delegate.context() ?: continue
                            localeService = context.getSystemService(Context.LOCALE_SERVICE)
                            break@outer
                        }
                        // When no usable delegate is found, the list is empty, which triggers the
                        // write below.
                        if (localeService != null)
                            androidx.core.os.LocaleListCompat.wrap(AppLocaleDelegate.LocaleApi.getLocaleList(localeService))
                        else
                            androidx.core.os.LocaleListCompat.getEmptyLocaleList()
                    } else {
                        AppLocaleDelegate.requestedLocales ?: androidx.core.os.LocaleListCompat.getEmptyLocaleList()
                    }
                    // Only an empty platform list is overwritten, so locales already set at the
                    // system level take precedence over the tags from LocaleTags.forContext.
                    if (locales.isEmpty) {
                        val s: String = LocaleTags.forContext(appContext)
                        // If the service lookup returns null, the write is skipped, but the
                        // component is still enabled below.
                        appContext.getSystemService(Context.LOCALE_SERVICE)?.let { AppLocaleDelegate.LocaleApi.setLocaleList(it, AppLocaleDelegate.LocaleParser.parse(s)) }
                    }
                    // DONT_KILL_APP keeps the process running while the component state changes.
                    appContext.packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                }
            }
            // Set on every path, including below API 33 and when the sync had already run.
            AppLocaleDelegate.localesChecked = true
        }
        1 -> {
            androidx.activity.l_2.h(target)
            // the owning instance is missing, so this always fails
            throw NullPointerException()
        }
        2 -> {
            androidx.activity.l_2.h(target)
            // the owning instance is missing, so this always fails
            throw NullPointerException()
        }
        // RoomTrackingLiveData is internal to room-runtime; this is its invalidation runnable
        3 -> run {
            val liveData = target as androidx.lifecycle.LiveData<*>
            // Members are looked up by name through reflection, so a renamed getter in
            // room-runtime fails here at run time with NoSuchMethodException.
            val trackingClass = Class.forName("androidx.room.RoomTrackingLiveData")
            val hasActiveObservers = liveData.hasActiveObservers()
            // compareAndSet runs before the observer check, so invalid becomes true even when
            // nobody observes, and then no refresh is queued. Only the call that flips false to
            // true queues work, so repeated invalidations collapse into one refresh.
            if ((trackingClass.getMethod("getInvalid").invoke(liveData) as java.util.concurrent.atomic.AtomicBoolean).compareAndSet(false, true) && hasActiveObservers) {
                val inTransaction = trackingClass.getMethod("getInTransaction").invoke(liveData) as Boolean
                // LiveData created inside a transaction refreshes on the transaction executor; all
                // other LiveData uses the query executor.
                val database: RoomDatabase = trackingClass.getMethod("getDatabase").invoke(liveData) as RoomDatabase
                (if (inTransaction) database.transactionExecutor else database.queryExecutor).execute(trackingClass.getMethod("getRefreshRunnable").invoke(liveData) as Runnable)
            }
        }
        4 -> {
            // Position is the counter modulo the model count, and the counter increments
            // afterwards. max(1, ...) avoids division by zero when there are no models. With 3
            // models and a counter of 4, the carousel moves to slide 1 and the counter becomes 5.
            // When the carousel view is null, the right side is not evaluated, so the counter does
            // not advance.
            val fragment = target as HomeTabMainFragment
            (fragment.`_$_findCachedViewById`(R.id.carousel) as ImageCarousel?)?.currentPosition =
                fragment.carouselPosition++ % max(1, (fragment.carouselAdapter.value as HomeCarouselAdapter).models.size)
        }
        else -> {
            val transport = target as MetricsTransport
            val app = transport.app
            val context = app.applicationContext
            // Context and package name are stored first because the rate limiter and the version
            // lookup below read them back from the transport.
            transport.context = context
            transport.packageName = context.packageName
            transport.configResolver = com.google.firebase.perf.config.ConfigResolver.getInstance()
            // Allows 100 events per one-minute window.
            val rate = com.google.firebase.perf.util.Rate(100L, 1L, TimeUnit.MINUTES)
            transport.rateLimiter = RateLimiter(transport.context, rate)
            transport.appStateMonitor = AppStateMonitor.getInstance()
            val transportFactoryProvider = transport.transportFactoryProvider
            val configResolver = transport.configResolver
            val logSource: String
            // Order is flag, then (in the resolver) mapped remote value, then cached value, then
            // "FIREPERF"; the resolver caches the mapped name for later lookups.
            if (PerfFlags.ENFORCE_DEFAULT_LOG_SRC) {
                logSource = "FIREPERF"
            } else {
                logSource = configResolver.getAndCacheLogSourceName()
            }
            // The log source chosen above is passed in when the sender is constructed.
            transport.logSender = LogSender(transportFactoryProvider, logSource)
            val appStateMonitor = transport.appStateMonitor
            // Held weakly so the subscriber list does not keep the instance alive.
            val reference = WeakReference<AppStateMonitor.AppStateCallback>(MetricsTransport.instance)
            // The registered callback is MetricsTransport.instance, not necessarily the target
            // cast above.
            appStateMonitor.registerForAppState(reference)
            val applicationInfoBuilder = com.google.firebase.perf.v1.ApplicationInfo.newBuilder()
            transport.applicationInfoBuilder = applicationInfoBuilder
            val currentApp = transport.app
            // The app id from the app's options identifies the app in the ApplicationInfo.
            val applicationId = currentApp.options.applicationId
            applicationInfoBuilder.setGoogleAppId(applicationId)
            val androidInfoBuilder = com.google.firebase.perf.v1.AndroidApplicationInfo.newBuilder()
            val packageName = transport.packageName
            androidInfoBuilder.setPackageName(packageName)
            androidInfoBuilder.setSdkVersion(com.google.firebase.perf.BuildConfig.FIREPERF_VERSION_NAME)
            val transportContext = transport.context
            val versionName: String = try {
                // A missing package and a null versionName both become an empty string, so the
                // builder never receives null.
                transportContext.packageManager.getPackageInfo(transportContext.packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
            androidInfoBuilder.setVersionName(versionName)
            applicationInfoBuilder.setAndroidAppInfo(androidInfoBuilder.build())
            // Set only once ApplicationInfo is complete, just before the queue is drained.
            transport.isInitialized.set(true)
            // hand every event queued before initialization to the executor
            while (true) {
                val pendingEvents = transport.pendingEvents
                if (pendingEvents.isEmpty()) {
                    return
                }
                // A null from poll is skipped, and the loop checks the queue again.
                val event = pendingEvents.poll()
                if (event != null) {
                    // Each event is wrapped in a WorkRunnable of kind 5 together with the
                    // transport. The loop returns only when the queue reads empty.
                    transport.executor.execute(WorkRunnable(5, transport, event))
                }
            }
        }
    } }
}
