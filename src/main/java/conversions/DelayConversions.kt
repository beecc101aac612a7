package conversions

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

object DelayConversions {

    /**
     * One sourceUnit expressed in targetUnit, for example 1e9 for seconds in nanoseconds and 0.001
     * for milliseconds in seconds.
     */
    @JvmStatic
    fun convertDelay(sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
        val sourceInTarget = targetUnit.toTimeUnit().convert(1, sourceUnit.toTimeUnit())
        return if (sourceInTarget > 0) {
            sourceInTarget.toDouble()
        } else {
            1.0 / sourceUnit.toTimeUnit().convert(1, targetUnit.toTimeUnit())
        }
    }
}
