/*
 * Reads the brand, the country list and the settings list from StorageProvider, each under a fixed
 * key with a TypeToken giving the expected shape. A null context or any exception yields null for
 * the brand and an empty list for the others, with the stack trace printed. A stored value of
 * another type is likewise turned into null or an empty list by the as? cast.
 */
package com.mimevik.app.util.storage.constant

import android.content.Context

import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.SettingModel
import com.google.gson.reflect.TypeToken

import storage.StorageProvider

object MandatoryDataStorage {
    /**
     * Unlike the list getters, this returns null when nothing usable is stored, so callers must
     * handle a missing brand.
     */
    fun getBrand(context : Context?) : BrandModel? {
        if (context == null) return null
        return try {
            StorageProvider.get(
                context,
                "brand",
                object : TypeToken<BrandModel>() {}.type
            ) as? BrandModel
        } catch (e : Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getCountries(context : Context?) : List<CountryModel> {
        if (context == null) return listOf()
        return try {
            StorageProvider.get(
                context,
                "countries",
                object : TypeToken<List<CountryModel>>() {}.type
            ) as? List<CountryModel>
                ?: listOf()
        } catch (e : Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    fun getSettings(context : Context?) : List<SettingModel> {
        if (context == null) return listOf()
        return try {
            StorageProvider.get(
                context,
                "settings",
                object : TypeToken<List<SettingModel>>() {}.type
            ) as? List<SettingModel>
                ?: listOf()
        } catch (e : Exception) {
            e.printStackTrace()
            listOf()
        }
    }
}
