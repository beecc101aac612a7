package app.facebook.events

import app.fensatix.FensaTix
import com.facebook.internal.Utility as SdkUtility
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.FacebookSdk as m_2

internal object OnDeviceEligibility {
    val purchaseEventNames: Set<String> =
        setOf(
            "fb_mobile_purchase",
            "StartTrial",
            "Subscribe",
        )

    @JvmStatic
    fun isAvailable(): Boolean {
        val cls = OnDeviceEligibility::class.java
        if (FensaTix.isShielded(cls)) {
            return false
        }
        try {
            // Either condition rules out on-device processing before any service lookup.
            return if (m_2.getLimitEventAndDataUsage(m_2.getApplicationContext()) || SdkUtility.isDataProcessingRestricted) {
                false
            } else {
                // The service lookup result is computed once and remembered on the wrapper.
                var serviceAvailable = false
                if (!FensaTix.isShielded(RemoteServiceWrapper::class.java)) {
                    try {
                        // The wrapper looks the service up once and keeps the result for the rest
                        // of the process. Stays false if the wrapper is shielded or the lookup threw.
                        serviceAvailable = RemoteServiceWrapper.isServiceAvailable()
                    } catch (th: Throwable) {
                        FensaTix.protectFromCrash(RemoteServiceWrapper::class.java, th)
                    }
                }
                serviceAvailable
            }
        } catch (th: Throwable) {
            // Any failure is reported as unavailable.
            FensaTix.protectFromCrash(cls, th)
            return false
        }
    }
}
