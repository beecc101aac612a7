/*
 * Holds a mutable tracking consent and its change listeners.
 */
package app.consent

import com.datadog.android.privacy.TrackingConsent
import privacy.ConsentChangeListener

interface ConsentState {
    var consent: TrackingConsent
    fun addListener(listener: ConsentChangeListener)
    fun clearListeners()
}
