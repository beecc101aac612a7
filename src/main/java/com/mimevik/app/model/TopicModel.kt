/*
 * Gson-mapped topic that turns its display name into Android resource names to find a description
 * string and a drawable. Both lookups normalise the name identically and try a brand-specific name
 * before a generic one, so any change must be made in both. It serves CountryDataStorage as a
 * CountryItem and is Serializable.
 */
package com.mimevik.app.model

import com.mimevik.app.util.getStringOrNull
import android.app.Activity
import android.content.Context
import com.mimevik.app.util.storage.constant.CountryDataStorage
import java.io.Serializable
import java.util.Locale
import com.google.gson.annotations.SerializedName as c_2

data class TopicModel(
    @c_2("id") var id: Int? = null,
    @c_2("name") private var name: String? = null,

    @c_2("color") var color: String? = null,
    @c_2("countryCode") var countryCode: String? = null,

    @c_2("subTopics") var subTopics: List<SubTopicModel>? = null,

    @c_2("picture") var picture: String? = null,
    @c_2("featured") var featured: Boolean? = null,

    ) : CountryDataStorage.CountryItem(), Serializable {

    override fun name(): String? {
        return this.name
    }

    fun description(activity: Activity, brandCode: String? = null): String? {
        val regex = Regex("[^a-z]")
        val name = (this.name?.replace("&", "and")?.lowercase(Locale.ROOT) ?: "")
        // Example: "Food & Drink" becomes "food and drink", then "foodanddrink". A null name gives
        // an empty string.
        val nameForDescription = regex.replace(name, "")

        val brandPrefix = brandCode?.lowercase(Locale.ROOT)?.let { "${it}_" } ?: ""

        // With brand "AB" this is topic_ab_foodanddrink. The brand is lowercased but keeps any
        // non-letter characters.
        val preferredIdentifier = "topic_$brandPrefix$nameForDescription"
        getStringOrNull(activity.resources, preferredIdentifier)?.let {
            return it
        }

        val genericIdentifier = "topic_$nameForDescription"
        getStringOrNull(activity.resources, genericIdentifier)?.let {
            return it
        }

        // The last fallback ignores the name: topic_ab_default with a brand, or topic_default
        // without one. It returns null if that string is also absent.
        val defaultIdentifier = "topic_${brandCode?.lowercase(Locale.ROOT)?.let { "${it}_" } ?: ""}default"
        return getStringOrNull(activity.resources, defaultIdentifier)
    }

    fun imageId(context: Context, brandCode: String? = null): Int?  {
        val regex = Regex("[^a-z]")
        val name = (this.name?.replace("&", "and")?.lowercase(Locale.ROOT) ?: "")
        val nameForDescription = regex.replace(name, "")

        brandCode?.let {
            val brandIdentifier = "topic_${it.lowercase(Locale.ROOT)}_$nameForDescription"
            val res = context.resources.getIdentifier(brandIdentifier, "drawable", context.packageName)
            if (res != 0) return res
        }

        val genericIdentifier = "topic_$nameForDescription"
        val res = context.resources.getIdentifier(genericIdentifier, "drawable", context.packageName)
        // getIdentifier returns 0 for a missing drawable, so only nonzero ids are returned.
        if (res != 0) return res

        return null
    }

    companion object {
        /**
         * Changing this breaks deserialising instances written with the old value.
         */
        private const val serialVersionUID = 2L
    }
}
