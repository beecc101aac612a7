/*
 * Holds a nullable background color string and slogan that Gson maps from the "background_color"
 * and "slogan" keys. The setters are private, so values come only from the constructor or from
 * deserialization.
 */
package com.syvinor.shake.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal class ApiBranding(backgroundColor: String? = null, slogan: String? = null) :
    Serializable {
    @Expose
    @SerializedName("background_color")
    var backgroundColor: String? = backgroundColor
        private set

    @Expose
    @SerializedName("slogan")
    var slogan: String? = slogan
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiBranding) return false

        // Two brandings are equal only when both fields match, and two nulls in the same field
        // count as a match.
        if (backgroundColor != other.backgroundColor) return false
        if (slogan != other.slogan) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so a branding with both fields null hashes to 0, which keeps
        // the hash in line with equals.
        var result = backgroundColor?.hashCode() ?: 0
        result = 31 * result + (slogan?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApiBranding(color=$backgroundColor, slogan=$slogan)"
    }
}
