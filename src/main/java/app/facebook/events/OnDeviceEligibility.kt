package app.facebook.events

import app.fensatix.FensaTix
import app.sdkutil.SdkUtility
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.m_2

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
            return if (m_2.g(m_2.b()) || SdkUtility.isProcessingRestricted()) {
                false
            } else {
                // The service lookup result is computed once and remembered on the wrapper.
                var serviceAvailable = false
                if (!FensaTix.isShielded(RemoteServiceWrapper::class.java)) {
                    try {
                        // Null means not looked up yet. After the first lookup the value stays
                        // true or false for the rest of the process.
                        if (RemoteServiceWrapper.a == null) {
                            val context = m_2.b()
                            RemoteServiceWrapper.a = RemoteServiceWrapper.b.a(context) != null
                        }
                        // Stays false if the wrapper is shielded or the lookup threw.
                        serviceAvailable = RemoteServiceWrapper.a ?: false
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
