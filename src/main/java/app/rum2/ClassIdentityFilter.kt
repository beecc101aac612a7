package app.rum2

import com.datadog.android.rum.tracking.b_2

// Instances are equal whenever they are of this exact class.
class ClassIdentityFilter : b_2 {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    /**
     * Hashes by class, matching equals, so all equal instances share one hash code.
     */
    override fun hashCode(): Int = javaClass.hashCode()
}
