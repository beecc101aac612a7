/*
 * Models one subtopic from country-scoped topic data, loaded from JSON and Serializable. The shown
 * name prefers displayName, while the raw name feeds analytics and drawable lookup, and the parent
 * topic is reached through the Context. Equality and hashing use only id and countryCode.
 */
package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.util.storage.constant.CountryDataStorage
import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

data class SubTopicModel(
    @JsonName("id") var id: Int? = null,
    @JsonName("name") var name: String? = null,
    @JsonName("displayName") var displayName: String? = null,
    @JsonName("programDescription") var description: String? = null,
    @JsonName("countryCode") var countryCode: String? = null,
    @JsonName("hasAddons") var hadAddons: Boolean? = null,
    @JsonName("favorite") var favorite: Boolean? = null,
    @JsonName("picture") var picture: String? = null
) : CountryDataStorage.CountryItem(), Serializable {

    companion object {
        private const val serialVersionUID = 4L
    }

    override fun name(): String? {
        return displayName ?: name
    }

    fun analyticsName(): String? = name

    /**
     * A null favorite counts as not favorite.
     */
    fun favorite() = favorite == true

    fun topic(context: Context): TopicModel? {
        return context.topicFromSubTopic(this)
    }

    // Brand-specific drawable first, then the generic one, then the parent topic's image.
    fun imageId(context: Context, brandCode: String? = null): Int? {
        // Normalises the name into a resource suffix, so "Arts & Crafts" becomes "artsandcrafts";
        // a null name gives an empty suffix, making the lookup target "subtopic_".
        val name = name?.replace("&", "and")?.lowercase().orEmpty()
            .replace("[^a-z]".toRegex(), "")

        if (brandCode != null) {
            context.resources
                .getIdentifier("subtopic_" + brandCode.lowercase() + "_" + name, "drawable", context.packageName)
                .takeIf { it != 0 }?.let { return@imageId it }
        }

        context.resources
            .getIdentifier("subtopic_$name", "drawable", context.packageName)
            .takeIf { it != 0 }?.let { return@imageId it }

        topic(context)?.imageId(context, brandCode)?.let { return@imageId it }

        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SubTopicModel
        // Only id and country code count, so copies differing in favorite or names compare equal;
        // hashCode mixes the same two fields.
        return (id == other.id && countryCode == other.countryCode)
    }

    override fun hashCode(): Int {
        var result = id ?: 0
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        return result
    }
}
