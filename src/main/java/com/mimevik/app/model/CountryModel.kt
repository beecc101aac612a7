package com.mimevik.app.model

import android.content.Context
import storage.StorageProvider
import java.io.Serializable
import zf.c_2

data class CountryModel(
    @c_2("id") var id: Int? = null,
    @c_2("code") var code: String? = null,
    @c_2("name") var name: String? = null,
    @c_2("locale") var locale: String? = null
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = 7

        fun countryFromCode(context: Context?, code: String?): CountryModel? {
            // Case-sensitive match. A null code, or an entry without a code, never matches.
            return StorageProvider.mandatoryStorage.countries(context).find { it.code?.equals(code, ignoreCase = false) == true }
        }
    }
}
