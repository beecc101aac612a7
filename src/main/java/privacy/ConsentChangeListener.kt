package privacy

import com.datadog.android.privacy.TrackingConsent

/**
 * Told when the tracking consent changes from one value to another.
 */
interface ConsentChangeListener {
    fun onConsentChanged(previousConsent: TrackingConsent, newConsent: TrackingConsent)
}
