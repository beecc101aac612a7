/*
 * Contract for reporting views with a RumAction, errors with their source, SDK configuration, and
 * info or debug log messages.
 */
package app.rum

import com.datadog.android.core.configuration.a_2
import com.datadog.android.rum.RumErrorSource

internal interface RumListener {

    fun reportView(viewId: String, event: RumAction)

    fun reportError(
        message: String?,
        source: RumErrorSource,
        throwable: Throwable?
    )

    fun setSdkConfig(it: a_2?)

    fun logInfo(message: String)

    fun logDebug(message: String)

}
