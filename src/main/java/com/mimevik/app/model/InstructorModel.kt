/*
 * Holds a Gson-mapped instructor record that also acts as a CountryDataStorage.CountryItem, whose
 * name() returns the instructor's name. Equality is narrower than the data-class default, so name,
 * avatar and homeClubId never affect equals or hashCode.
 */
package com.mimevik.app.model

import com.mimevik.app.util.storage.constant.CountryDataStorage

import java.io.Serializable

import com.google.gson.annotations.SerializedName as c_2

data class InstructorModel(
    @field:c_2("id")
    var id: Int? = null,
    @field:c_2("homeClubId")
    var homeClubId: Int? = null,
    @field:c_2("name")
    var name: String? = null,
    @field:c_2("country_code")
    var countryCode: String? = null,
    @field:c_2("avatar")
    var avatar: String? = null
) : Serializable, CountryDataStorage.CountryItem() {


    // Instructors are identified by id and country code only.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes, rather than using an is-check, keeps a subclass instance from
        // equalling a plain InstructorModel.
        if (javaClass != other?.javaClass) return false

        other as InstructorModel

        return !(id != other.id ||
                countryCode != other.countryCode)
    }

    override fun hashCode(): Int {
        // Mirrors equals, and a null id or code adds 0: for example, id 7 with a null code gives
        // 31 * 7 = 217.
        var result = id ?: 0
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        return result
    }

    override fun name(): String? {
        return name
    }

    companion object {
        private const val serialVersionUID: Long = 3
    }
}
