// Stand-in for Datadog dd-sdk-android 1.19 (not served): SDK entry point; holds the credentials, configuration, consent and user info that Logger writes to the device log.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {

    @Volatile
    internal var credentials: Credentials? = null

    @Volatile
    internal var configuration: Configuration? = null

    @Volatile
    internal var trackingConsent: TrackingConsent = TrackingConsent.PENDING

    @Volatile
    internal var userInfo: Map<String, Any?> = emptyMap()

    /**
     * A second call while initialised is ignored, as in the SDK.
     */
    @JvmStatic
    fun initialize(
        context: Context,
        credentials: Credentials,
        configuration: Configuration,
        trackingConsent: TrackingConsent
    ) {
        synchronized(this) {
            if (this.credentials != null) return
            this.configuration = configuration
            this.trackingConsent = trackingConsent
            this.credentials = credentials
        }
        android.util.Log.i(
            "Datadog",
            "Datadog initialized for ${context.packageName} (env=${credentials.envName})"
        )
    }

    @JvmStatic
    fun isInitialized(): Boolean = credentials != null

    @JvmStatic
    @JvmOverloads
    fun setUserInfo(
        id: String? = null,
        name: String? = null,
        email: String? = null,
        extraInfo: Map<String, Any?> = emptyMap()
    ) {
        val info = LinkedHashMap<String, Any?>()
        if (id != null) info["usr.id"] = id
        if (name != null) info["usr.name"] = name
        if (email != null) info["usr.email"] = email
        extraInfo.forEach { (key, value) -> info["usr.$key"] = value }
        userInfo = info
    }
}
