/*
 * Builds the Bundle sent to the on-device processing service. It always holds the event type and
 * the app id. For CUSTOM_APP_EVENTS it also holds the filtered events as a JSON array string. Each
 * stage first asks FensaTix whether it is shielded. Any throwable goes to
 * FensaTix.protectFromCrash, so the result is null instead of an exception.
 */
package app.facebook.events

import android.os.Bundle
import app.fensatix.FensaTix
import com.facebook.appevents.eventdeactivation.EventDeactivationManager as EventFilter
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.internal.FetchedAppSettingsManager
import org.json.JSONArray

internal object EventBundler {
    @JvmStatic
    fun buildEventsBundle(
        eventType: RemoteServiceWrapper.EventType,
        applicationId: String?,
        appEvents: List<AppEvent>
    ): Bundle? {
        val cls = EventBundler::class.java
        if (FensaTix.isShielded(cls)) {
            return null
        }
        try {
            val bundle = Bundle()
            bundle.putString("event", eventType.toString())
            bundle.putString("app_id", applicationId)
            if (RemoteServiceWrapper.EventType.CUSTOM_APP_EVENTS == eventType) {
                val eventsArray = buildEventsArray(applicationId, appEvents)
                // A null array (shielded or failed) makes the !! throw, and the catch below turns
                // that into null. An empty array also gives null, so a custom-events bundle is
                // never built with no events.
                if (eventsArray!!.length() == 0) {
                    return null
                }
                bundle.putString("custom_events", eventsArray.toString())
            }
            return bundle
        } catch (th: Throwable) {
            FensaTix.protectFromCrash(cls, th)
            return null
        }
    }

    private fun buildEventsArray(applicationId: String?, appEvents: List<AppEvent>): JSONArray? {
        if (FensaTix.isShielded(this)) {
            return null
        }
        try {
            val eventsArray = JSONArray()
            // The event filter runs on this separate list, so the caller's list is left as it was.
            val copy = appEvents.toMutableList()
            EventFilter.processEvents(copy)
            var supportsImplicitLogging = false
            if (!FensaTix.isShielded(this)) {
                try {
                    // A null applicationId throws here and is caught below. Like missing settings,
                    // that leaves supportsImplicitLogging false, so every implicit event is
                    // dropped.
                    val settings =
                        FetchedAppSettingsManager.queryAppSettings(applicationId!!, false)
                    if (settings != null) {
                        supportsImplicitLogging = settings.supportsImplicitLogging()
                    }
                } catch (th: Throwable) {
                    FensaTix.protectFromCrash(this, th)
                }
            }
            for (event in copy) {
                // Events whose checksum is invalid are never added.
                if (event.isChecksumValid) {
                    // Implicit events pass only when supportsImplicitLogging is set; the
                    // rest pass regardless.
                    if (!event.isImplicit ||
                        (event.isImplicit && supportsImplicitLogging)
                    ) {
                        // Example: of three events with valid checksums, one implicit, two are
                        // added when implicit logging is unsupported and all three when it is
                        // supported.
                        eventsArray.put(event.jsonObject)
                    }
                } else {
                    event.toString()
                }
            }
            return eventsArray
        } catch (th2: Throwable) {
            FensaTix.protectFromCrash(this, th2)
            return null
        }
    }
}
