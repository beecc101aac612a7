package com.syvinor.shake.internal.utils

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.syvinor.shake.internal.helpers.ConnectivityReceiver

internal object NetworkUtils {

    const val TYPE_NONE = 0
    const val TYPE_WIFI = 1
    const val TYPE_MOBILE = 2
    const val TYPE_OTHER = 3

    /**
     * Registers the connectivity receiver, so a reconnection fetches the token and syncs pending
     * reports.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun configure(application: Application) {
        application.registerReceiver(
            ConnectivityReceiver(),
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    @JvmStatic
    fun isConnected(context: Context?): Boolean = context != null && getNetworkType(context) != TYPE_NONE

    /**
     * TYPE_NONE (0) when offline, otherwise TYPE_WIFI, TYPE_MOBILE or TYPE_OTHER.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): Int {
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkInfo = connectivityManager?.activeNetworkInfo
            when {
                networkInfo == null || !networkInfo.isConnected -> TYPE_NONE
                networkInfo.type == ConnectivityManager.TYPE_WIFI -> TYPE_WIFI
                networkInfo.type == ConnectivityManager.TYPE_MOBILE -> TYPE_MOBILE
                else -> TYPE_OTHER
            }
        } catch (e: SecurityException) {
            TYPE_NONE
        }
    }

    /**
     * One value per header name, several values joined with ", ". A null name (the status line of
     * HttpURLConnection) is skipped.
     */
    @JvmStatic
    fun flattenHeaders(headers: Map<String?, List<String>?>?): Map<String, String> {
        val flattened = HashMap<String, String>()
        headers?.forEach { (name, values) ->
            if (name != null) {
                flattened[name] = values?.joinToString(", ") ?: ""
            }
        }
        return flattened
    }
}
