/*
 * Asks the Facebook SDK's on-device MTML integrity model whether a text is flagged. Calls are
 * checked with FensaTix.isShielded first, and errors thrown during the work go to
 * FensaTix.protectFromCrash and make the result false.
 */
package app.integrity

import app.fensatix.FensaTix
import com.facebook.appevents.ml.ModelManager

object IntegrityDetector {

    /**
     * The object itself, passed to every FensaTix check and crash report.
     */
    @JvmField
    val instance = this

    @JvmField
    var enabled = false

    @JvmField
    var disabled = false

    // Runs the integrity model on the text; any result other than "none" counts as detected.
    fun detect(param: String?): Boolean {
        // When FensaTix has flagged this object, detection is skipped and reports not detected.
        val isCrash = FensaTix.isShielded(instance)
        if (isCrash) {
            return false
        }

        var shouldCheckIntegrity = false
        try {
            shouldCheckIntegrity = FensaTix.isShielded(instance)
        } catch (e: Throwable) {
            FensaTix.protectFromCrash(instance, e)
            return false
        }

        var result: String? = null
        if (!shouldCheckIntegrity) {
            try {
                // The model also takes a dense feature array, here 30 zeros, so only the text
                // changes the prediction.
                val arr = FloatArray(30)
                for (i in arr.indices) {
                    arr[i] = 0f
                }
                // A null param is sent as an empty string, as the only element of the text input.
                val res = ModelManager.predict(ModelManager.Task.MTML_INTEGRITY_DETECT, arrayOf(arr), arrayOf(param.orEmpty()))

                // A null result array or a null first label becomes "none", so a missing
                // prediction reads as not detected.
                if (res == null) {
                    result = "none"
                } else {
                    result = res[0]
                    if (result == null) {
                        result = "none"
                    }
                }
            } catch (e: Throwable) {
                // Prediction errors are reported and give false, and the inner catch covers a
                // failure while reporting.
                try {
                    FensaTix.protectFromCrash(instance, e)
                } catch (e: Throwable) {
                    FensaTix.protectFromCrash(instance, e)
                    return false
                }
                return false
            }
        }

        try {
            return "none" != result
        } catch (e: Throwable) {
            FensaTix.protectFromCrash(instance, e)
            return false
        }
    }
}
