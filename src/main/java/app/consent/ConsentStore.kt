/*
 * Keeps the current consent and tells each registered listener only when the value really changes.
 * Writes, adds and clears share one lock, so listeners run in registration order while it is held.
 * Reads skip the lock and go through the volatile field.
 */
package app.consent

import com.datadog.android.privacy.TrackingConsent
import privacy.ConsentChangeListener
import java.util.LinkedList

class ConsentStore(consent: TrackingConsent): ConsentState {
    @Volatile
    override var consent: TrackingConsent = consent
        get() = field
        @Synchronized set(consent) {
            if(consent != field) {
                val oldConsent = field
                field = consent
                for(listener in listeners) {
                    listener.onConsentChanged(oldConsent, consent)
                }
            }
        }

    val listeners = LinkedList<ConsentChangeListener>()
    @Synchronized override fun addListener(listener: ConsentChangeListener) {
        listeners.add(listener)
    }

    @Synchronized override fun clearListeners() {
        listeners.clear()
    }
}
