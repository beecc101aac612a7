package app.tasks

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.room.RoomDatabase
import androidx.room.y

import app.appstate.AppStateMonitor
import app.config.PerfFlags
import app.transport.LogSender
import app.transport.MetricsTransport
import app.transport.RateLimiter
import app.work.WorkRunnable

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.HomeCarouselAdapter
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.google.firebase.perf.config.ConfigurationConstants

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlin.math.max

import org.imaginativeworld.whynotimagecarousel.ImageCarousel

/**
 * Runs one job chosen by kind, and target must have the type that branch casts to, or a
 * ClassCastException is thrown.
 */
class TaskRunnable(
    val kind: Int,
    val target: Any?
) : Runnable {

    override fun run() { when (kind) {
        0 -> {
            val appContext: Context = target as Context
            // Below API 33 nothing is migrated, but locales are still marked checked.
            if (Build.VERSION.SDK_INT >= 33) {
                val componentName = ComponentName(appContext, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                // Once the component is enabled this block is skipped, so stored tags are applied
                // at most once per enabled state.
                if (appContext.packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    val locales: androidx.core.os.f = if (androidx.core.os.a_2.a()) {
                        var localeService: Any? = null
                        // Uses the locale service of the first delegate whose reference and
                        // context are both still alive.
                        outer@ for (ref in AppLocaleDelegate.activeDelegates) {
                            val delegate: AppLocaleDelegate = ref.get() ?: continue
                            val context = delegate.context() ?: continue
                            localeService = context.getSystemService(Context.LOCALE_SERVICE)
                            break@outer
                        }
                        if (localeService != null)
                            androidx.core.os.f(androidx.core.os.h_2(AppLocaleDelegate.LocaleApi.getLocaleList(localeService)))
                        else
                            androidx.core.os.f.b
                    } else {
                        AppLocaleDelegate.requestedLocales ?: androidx.core.os.f.b
                    }
                    // Stored tags are restored only when no app locales are currently set.
                    if (locales.a.isEmpty()) {
                        val s: String = LocaleTags.forContext(appContext)
                        appContext.getSystemService(Context.LOCALE_SERVICE)?.let { AppLocaleDelegate.LocaleApi.setLocaleList(it, AppLocaleDelegate.LocaleParser.parse(s)) }
                    }
                    // DONT_KILL_APP keeps the running process alive while the component state
                    // changes.
                    appContext.packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                }
            }
            // Set on every path, including older API levels and an already enabled component.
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
        3 -> {
            val liveData = target as y
            // Observers are read before the flag flips; the flag is set even when none are active,
            // so no refresh is queued then.
            val hasActiveObservers = liveData.hasActiveObservers()
            if (liveData.g.compareAndSet(false, true) && hasActiveObservers) {
                val inTransaction = liveData.d
                val database: RoomDatabase = liveData.b
                (if (inTransaction) database.transactionExecutor else database.queryExecutor).execute(liveData.j)
            }
        }
        4 -> {
            // Advances by one and wraps, for example 3 models give 0, 1, 2, 0. max(1, ...) avoids
            // a zero divisor when the list is empty.
            val fragment = target as HomeTabMainFragment
            (fragment.`_$_findCachedViewById`(R.id.carousel) as ImageCarousel?)?.currentPosition =
                fragment.carouselPosition++ % max(1, (fragment.carouselAdapter.value as HomeCarouselAdapter).models.size)
        }
        else -> {
            val transport = target as MetricsTransport
            val app = transport.app
            app.ensureActive()
            val context = app.applicationContext
            transport.context = context
            transport.packageName = context.packageName
            transport.configResolver = com.google.firebase.perf.config.a_2.e()
            val rate = com.google.firebase.perf.util.d_2(100L, 1L, TimeUnit.MINUTES)
            transport.rateLimiter = RateLimiter(transport.context, rate)
            transport.appStateMonitor = AppStateMonitor.getInstance()
            val transportFactoryProvider = transport.transportFactoryProvider
            val configResolver = transport.configResolver
            // Lazily creates one shared instance under the class lock so concurrent callers get
            // the same object.
            val logSourceConstant = synchronized(ConfigurationConstants.LogSourceName::class.java) {
                if (ConfigurationConstants.LogSourceName.b == null) {
                    ConfigurationConstants.LogSourceName.b = ConfigurationConstants.LogSourceName()
                }
                ConfigurationConstants.LogSourceName.b
            }
            val logSource: String
            // Order is flag, then mapped remote value, then cached value, then "FIREPERF". A
            // missing remote value arrives as -1 and falls through unless the map holds -1.
            if (PerfFlags.useDefaultLogSource) {
                logSource = "FIREPERF"
            } else {
                val longValue = configResolver.a.getRemoteConfigValueOrDefault("fpr_log_source", -1L)
                val logSourceMap = ConfigurationConstants.LogSourceName.c
                if (logSourceMap.containsKey(longValue)) {
                    val mapped = logSourceMap[longValue]
                    if (mapped != null) {
                        // Stores the mapped name so the cached lookup can return it later.
                        configResolver.c.e("com.google.firebase.perf.LogSourceName", mapped)
                        logSource = mapped
                    } else {
                        val cached = configResolver.d(logSourceConstant)
                        logSource = if (cached.b()) cached.a() else "FIREPERF"
                    }
                } else {
                    val cached = configResolver.d(logSourceConstant)
                    logSource = if (cached.b()) cached.a() else "FIREPERF"
                }
            }
            transport.logSender = LogSender(transportFactoryProvider, logSource)
            val appStateMonitor = transport.appStateMonitor
            // Held weakly so the subscriber list does not keep the instance alive; added under the
            // list's lock.
            val reference = WeakReference(MetricsTransport.instance)
            synchronized(appStateMonitor.subscribers) {
                appStateMonitor.subscribers.add(reference)
            }
            val applicationInfoBuilder = com.google.firebase.perf.v1.c_2.I()
            transport.applicationInfoBuilder = applicationInfoBuilder
            val currentApp = transport.app
            currentApp.ensureActive()
            val applicationId = currentApp.options.applicationId
            applicationInfoBuilder.r()
            com.google.firebase.perf.v1.c_2.x(applicationInfoBuilder.b, applicationId)
            val androidInfoBuilder = com.google.firebase.perf.v1.a_2.D()
            val packageName = transport.packageName
            androidInfoBuilder.r()
            com.google.firebase.perf.v1.a_2.x(androidInfoBuilder.b as com.google.firebase.perf.v1.a_2, packageName)
            androidInfoBuilder.r()
            com.google.firebase.perf.v1.a_2.y(androidInfoBuilder.b as com.google.firebase.perf.v1.a_2)
            val transportContext = transport.context
            // A missing version name or unknown package yields an empty string.
            val versionName: String = try {
                transportContext.packageManager.getPackageInfo(transportContext.packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
            androidInfoBuilder.r()
            com.google.firebase.perf.v1.a_2.z(androidInfoBuilder.b as com.google.firebase.perf.v1.a_2, versionName)
            applicationInfoBuilder.r()
            com.google.firebase.perf.v1.c_2.B(applicationInfoBuilder.b, androidInfoBuilder.p() as com.google.firebase.perf.v1.a_2)
            transport.isInitialized.set(true)
            // hand every event queued before initialization to the executor
            while (true) {
                val pendingEvents = transport.pendingEvents
                // Ends only when the queue is empty; a null poll just loops again.
                if (pendingEvents.isEmpty()) {
                    return
                }
                val event = pendingEvents.poll()
                if (event != null) {
                    transport.executor.execute(WorkRunnable(5, transport, event))
                }
            }
        }
    } }
}
