package com.mimevik.app.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName as JsonName

/**
 * @param id An identifier for this policy
 * @param platform Denotes the platform that this policy will target.
 * @param brandCode Denotes the app brand code that this policy will target.
 * @param version The target app version.
 * @param build The target app build number
 * @param policy The update policy: mandatory (immediate) or optional (flexible)
 */
data class AppUpdatePolicyModel(
    @JsonName("id") val id: Int? = null,
    @JsonName("platform") val platform: String? = null,
    @JsonName("brandCode") val brandCode: String? = null,
    @JsonName("version") val version: String? = null,
    @JsonName("build") val build: Int? = null,
    @JsonName("policy") val policy: Policy? = null,
) : Serializable {
    fun isImmediate() = policy == Policy.IMMEDIATE
    /**
     * IMMEDIATE also counts as flexible, so a mandatory policy passes both checks.
     */
    fun isFlexible() = policy == Policy.IMMEDIATE || policy == Policy.FLEXIBLE
    /**
     * A null policy, such as one missing from JSON, means the update is ignored.
     */
    fun isIgnored() = policy == null

    enum class Policy {
        @JsonName("mandatory")
        IMMEDIATE,

        @JsonName("optional")
        FLEXIBLE
    }

    companion object {
        /**
         * Keep fixed so serialized instances stay readable after this class changes.
         */
        private const val serialVersionUID = 34L
    }
}
