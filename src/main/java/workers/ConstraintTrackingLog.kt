package workers

import androidx.work.Logger

/**
 * The log tag of the worker that runs another worker once its constraints are met.
 */
object ConstraintTrackingLog {
    @JvmField
    val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
}
