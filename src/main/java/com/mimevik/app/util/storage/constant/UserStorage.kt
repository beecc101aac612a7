/*
 * Reads per-user values from StorageProvider: the user, two IDP token responses under separate
 * keys, the gamification tier and a country code. Every getter returns null for a null context,
 * for an exception (after printing its trace), and for a stored value that the as? cast rejects. A
 * null result therefore does not tell which of these happened.
 */
package com.mimevik.app.util.storage.constant

import android.content.Context

import com.mimevik.app.model.GamificationModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.google.gson.reflect.TypeToken

import storage.StorageProvider

object UserStorage {
    fun getUser(context: Context?): UserModel? {
        if (context == null) return null
        // Binds the result to a local before returning; the behaviour matches the direct returns
        // in the other getters.
        val user = try {
            StorageProvider.get(context, "user", object : TypeToken<UserModel>() {}.type) as? UserModel
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        return user
    }

    /**
     * Reads "idp_token". getIdpSaToken reads the same response type under "idp_sa_token", so
     * swapping the keys would still type-check but return the other token.
     */
    fun getIdpToken(context: Context?): IdpConnectResponse? {
        if (context == null) return null
        return try {
            StorageProvider.get(
                context,
                "idp_token",
                object : TypeToken<IdpConnectResponse>() {}.type
            ) as? IdpConnectResponse
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getIdpSaToken(context: Context?): IdpConnectResponse? {
        if (context == null) return null
        return try {
            StorageProvider.get(
                context,
                "idp_sa_token",
                object : TypeToken<IdpConnectResponse>() {}.type
            ) as? IdpConnectResponse
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getTier(context: Context?): GamificationModel? {
        if (context == null) return null
        return try {
            StorageProvider.get(
                context,
                "tier",
                object : TypeToken<GamificationModel>() {}.type
            ) as? GamificationModel
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * TypeToken<String> resolves to java.lang.String, and the as? String cast turns any non-string
     * stored value into null.
     */
    fun getCountryCode(context: Context?): String? {
        if (context == null) return null
        return try {
            StorageProvider.get(
                context,
                "country_code",
                object : TypeToken<String>() {}.type
            ) as? String
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
