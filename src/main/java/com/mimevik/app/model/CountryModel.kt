/*
 * Holds one country as mapped by Gson and kept Serializable, and looks a country up by its code in
 * the list from StorageProvider.mandatoryDataStorage.
 */
package com.mimevik.app.model

import android.content.Context
import storage.StorageProvider
import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

data class CountryModel(
    @c_2("id") var id: Int? = null,
    @c_2("code") var code: String? = null,
    @c_2("name") var name: String? = null,
    @c_2("locale") var locale: String? = null
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = 7

        fun countryFromCode(context: Context?, code: String?): CountryModel? {
            // The match is case-sensitive and returns the first hit; a null code, or an entry with
            // a null code, never matches.
            return StorageProvider.mandatoryDataStorage.getCountries(context).find { it.code?.equals(code, ignoreCase = false) == true }
        }
    }
}
