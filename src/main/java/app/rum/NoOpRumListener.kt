/*
 * Implements every RumListener method with an empty body, so views, errors, log messages and SDK
 * configuration passed to it are discarded with no effect.
 */
package app.rum

import com.datadog.android.core.configuration.a_2
import com.datadog.android.rum.RumErrorSource

internal class NoOpRumListener: RumListener {

    override fun reportView(viewId: String, event: RumAction) {
        // no operation
    }

    override fun reportError(message: String?, source: RumErrorSource, throwable: Throwable?) {
        // no operation
    }

    override fun logInfo(message: String) {
        // no operation
    }

    override fun logDebug(message: String) {
        // no operation
    }

    override fun setSdkConfig(it: a_2?) {
        // no operation
    }

}
