/*
 * Maps a Gson-read achievement whose condition field holds a JSON string, which conditionValue
 * parses anew on each call.
 */
package com.mimevik.app.model

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName as JsonName

data class MyAchievementModel(@JsonName("id") val id: Int? = null,
                              @JsonName("name") val name: String? = null,
                              @JsonName("description") val description: String? = null,
                              @JsonName("badge_id") val badgeId: Int? = null,
                              @JsonName("condition") val condition: String? = null,
                              @JsonName("as_challenge") val asChallenge: Boolean? = null,
                              @JsonName("tier") val tier: Int? = null,
                              @JsonName("badge") val badge: Badge? = null) {

    /**
     * Reads the integer under "value", so {"value": 5} gives 5; a missing key gives null, and any
     * parse or conversion exception is printed and also gives null.
     */
    fun conditionValue(): Int? {
        try {
            return Gson().fromJson(condition.orEmpty(), JsonObject::class.java)?.get("value")?.asInt
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
