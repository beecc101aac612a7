/*
 * Holds a plan parsed from JSON by Gson: name, country, tier, a modular flag and a private list of
 * clubs. Callers get clubs through clubs(context), which checks stored country data against that
 * list. membershipType turns the flag into a display label.
 */
package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class PlanModel(

    @JsonName("name")
    val name: String? = null,
    @JsonName("countryCode")
    val countryCode: String? = null,
    @JsonName("tierName")
    val tierName: String? = null,
    @JsonName("isModular")
    val isModular: Boolean? = null,
    @JsonName("clubs")
    private val clubs: List<ClubModel>? = null

) : Serializable {

    // Stored country clubs that belong to this plan.
    fun clubs(context: Context): List<ClubModel> {
        // The result keeps the storage order, and matching uses ClubModel equality through
        // contains. A null club list gives an empty result.
        return CountryDataStorage.getClubs(context).filter { clubs?.contains(it) ?: false }
    }

    val membershipType: String?
        get() = when {
            isModular == true -> "Modular"
            isModular == false -> "Non-Modular"
            else -> null
        }

    companion object {
        private const val serialVersionUID = 38L
    }
}
