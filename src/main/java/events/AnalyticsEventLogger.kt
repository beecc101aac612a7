package events

import android.os.Bundle

/**
 * Where crash-reporting events would go to analytics; told when an event is skipped.
 */
interface AnalyticsEventLogger {
    fun logAnalyticsSkip(params: Bundle?)
}
