package androidx.core.view

import com.google.firebase.crashlytics.internal.Logger

/**
 * Holder of the Crashlytics logger.
 */
class k1_2 {
    companion object {
        @JvmField
        val f: Logger = Logger.getLogger()
    }
}
