/*
 * Holds one process-wide verifier, choosing RecaptchaVerifier when Play services reports SUCCESS
 * and HuaweiVerifier otherwise.
 */
package app.verify

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.GoogleApiAvailability as PlayServicesChecker
import com.mimevik.app.util.AppEnv
import com.google.android.gms.common.ConnectionResult

object VerifierHolder {

    var instance: VerifierBase? = null

    fun initialize(activity: FragmentActivity) {
        // Later calls reuse the existing instance and only re-enable it if it is disabled.
        instance?.let {
            if (!it.enabled) {
                it.enable()
            }

        } ?: run {
            val service = PlayServicesChecker.getInstance()
            val verifier: VerifierBase = if (service.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
                RecaptchaVerifier(activity.application)
            } else {
                HuaweiVerifier(activity.application)
            }
            verifier.enable()
            instance = verifier
        }
    }

    /**
     * With no initialized verifier the callback is never called. Otherwise it gets null unless the
     * verifier is enabled and the environment turns verification on.
     */
    fun verifyIfEnabled(callback: (String?) -> Unit) {
        instance?.let { verifier ->
            when {
                !verifier.enabled -> callback(null)

                AppEnv.env.isVerificationEnabled() -> verifier.verify(callback)

                else -> callback(null)
            }
        }
    }
}
