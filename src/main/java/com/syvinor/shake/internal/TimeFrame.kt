/*
 * Value pair of a count and a unit label, compared on both fields.
 */
package com.syvinor.shake.internal

internal class TimeFrame(private val amount: Int = 0, private val timeFrame: String = "") {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeFrame) return false

        if (amount != other.amount) return false
        if (timeFrame != other.timeFrame) return false

        return true
    }

    override fun hashCode(): Int {
        var result = amount.hashCode()
        result = 31 * result + timeFrame.hashCode()
        return result
    }

    override fun toString(): String {
        // A zero amount prints only the label. For example, TimeFrame(0, "now") gives "now", while
        // TimeFrame(5, "m") gives "5m".
        return if (amount == 0) timeFrame else "$amount$timeFrame"
    }
}
