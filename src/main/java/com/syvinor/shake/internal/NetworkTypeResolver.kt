/*
 * Turns a network type code held as a string into a readable label. Numeric strings are matched
 * against TelephonyManager constants and two raw codes. Numbers with no match fall back to a
 * localized unknown label, and input that fails the numeric check yields null.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.telephony.TelephonyManager
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.StringUtils

internal class NetworkTypeResolver(
    private val context: Context
) {

    fun mapNetworkType(networkType: String) : String? {
        // For example "18" passes the check and hits the literal branch, giving "IWLAN", while
        // "abc" skips the when entirely and reaches the null return.
        if (StringUtils.isNumeric(networkType))
            when (networkType.toInt()) {
                TelephonyManager.NETWORK_TYPE_1xRTT -> return "1xRTT"
                TelephonyManager.NETWORK_TYPE_CDMA -> return "CDMA"
                TelephonyManager.NETWORK_TYPE_EDGE -> return "EDGE"
                TelephonyManager.NETWORK_TYPE_EHRPD -> return "eHRPD"
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> return "EVDO revision 0"
                TelephonyManager.NETWORK_TYPE_EVDO_A -> return "EVDO revision A"
                TelephonyManager.NETWORK_TYPE_EVDO_B -> return "EVDO revision B"
                TelephonyManager.NETWORK_TYPE_GPRS -> return "GPRS"
                TelephonyManager.NETWORK_TYPE_HSDPA -> return "HSDPA"
                TelephonyManager.NETWORK_TYPE_HSPA -> return "HSPA"
                TelephonyManager.NETWORK_TYPE_HSPAP -> return "HSPAP"
                TelephonyManager.NETWORK_TYPE_HSUPA -> return "HSUPA"
                TelephonyManager.NETWORK_TYPE_IDEN -> return "iDen"
                TelephonyManager.NETWORK_TYPE_LTE -> return "LTE"
                TelephonyManager.NETWORK_TYPE_UMTS -> return "UMTS"
                // These codes are written as raw integers rather than constants; a number matching
                // no branch, such as "99", returns the unknown string from resources.
                18 -> return "IWLAN"
                TelephonyManager.NETWORK_TYPE_GSM -> return "GSM"
                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> return "TD_SCDMA"
                20 -> return "NR"
                else -> return context.getString(R.string.shake_sdk_inspect_ticket_unknown)
            }
        return null
    }
}
