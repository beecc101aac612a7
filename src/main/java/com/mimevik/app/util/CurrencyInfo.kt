/*
 * Holds two read-only lookup tables keyed by three-letter uppercase currency code, built once when
 * the object is first accessed. The first table gives how many decimal places an amount in that
 * currency carries. The second gives the integer used to convert between major and minor units:
 * multiply a major-unit amount by it, or divide a minor-unit amount by it. Both tables list the
 * same codes in the same order, so a code found in one can be looked up in the other. Neither
 * table changes after initialisation.
 */
package com.mimevik.app.util

/**
 * ISO 4217 currency metadata: the number of decimal places each currency has
 * (minor units) and the corresponding multiplication factor (10 ** decimals).
 */
object CurrencyInfo {

    /**
     * Decimal places per currency code, for formatting an amount or rounding it before conversion.
     * Keys are matched exactly, so a lowercase code like "usd" or any unlisted code makes get
     * return null, and callers must supply their own fallback. For example, "JPY" maps to 0, so
     * 1500 is shown with no fraction part, while "KWD" maps to 3, so amounts are written with
     * three digits after the point.
     */
    val fractionDigits: Map<String, Int> =
        mapOf(
            "AED" to 2, "ALL" to 2, "AMD" to 2, "ANG" to 2, "AOA" to 2,
            "ARS" to 2, "AUD" to 2, "AWG" to 2, "AZN" to 2, "BAM" to 2,
            "BBD" to 2, "BDT" to 2, "BGN" to 2, "BHD" to 3, "BMD" to 2,
            "BND" to 2, "BOB" to 2, "BRL" to 2, "BSD" to 2, "BWP" to 2,
            "BYN" to 2, "BZD" to 2, "CAD" to 2, "CHF" to 2, "CLP" to 2,
            "CNY" to 2, "COP" to 2, "CRC" to 2, "CSD" to 2, "CUP" to 2,
            "CVE" to 0, "CZK" to 2, "DJF" to 0, "DKK" to 2, "DOP" to 2,
            "DZD" to 2, "EEK" to 2, "EGP" to 2, "ETB" to 2, "EUR" to 2,
            "FJD" to 2, "FKP" to 2, "GBP" to 2, "GEL" to 2, "GHS" to 2,
            "GIP" to 2, "GMD" to 2, "GNF" to 0, "GTQ" to 2, "GYD" to 2,
            "HKD" to 2, "HNL" to 2, "HRK" to 2, "HTG" to 2, "HUF" to 2,
            "IDR" to 0, "ILS" to 2, "INR" to 2, "IQD" to 3, "ISK" to 2,
            "JMD" to 2, "JOD" to 3, "JPY" to 0, "KES" to 2, "KGS" to 2,
            "KHR" to 2, "KMF" to 0, "KRW" to 0, "KWD" to 3, "KYD" to 2,
            "KZT" to 2, "LAK" to 2, "LBP" to 2, "LKR" to 2, "LTL" to 2,
            "LVL" to 2, "LYD" to 3, "MAD" to 2, "MDL" to 2, "MKD" to 2,
            "MMK" to 2, "MNT" to 2, "MOP" to 2, "MRU" to 2, "MUR" to 2,
            "MVR" to 2, "MWK" to 2, "MXN" to 2, "MYR" to 2, "MZN" to 2,
            "NAD" to 2, "NGN" to 2, "NIO" to 2, "NOK" to 2, "NPR" to 2,
            "NZD" to 2, "OMR" to 3, "PAB" to 2, "PEN" to 2, "PGK" to 2,
            "PHP" to 2, "PKR" to 2, "PLN" to 2, "PYG" to 0, "QAR" to 2,
            "RON" to 2, "RSD" to 2, "RUB" to 2, "RWF" to 0, "SAR" to 2,
            "SBD" to 2, "SCR" to 2, "SEK" to 2, "SGD" to 2, "SHP" to 2,
            "SKK" to 2, "SLL" to 2, "SOS" to 2, "SRD" to 2, "STN" to 2,
            "SVC" to 2, "SZL" to 2, "THB" to 2, "TND" to 3, "TOP" to 2,
            "TRY" to 2, "TTD" to 2, "TWD" to 2, "TZS" to 2, "UAH" to 2,
            "UGX" to 0, "USD" to 2, "UYU" to 2, "UZS" to 2, "VEF" to 2,
            "VND" to 0, "VUV" to 0, "WST" to 2, "XAF" to 0, "XCD" to 2,
            "XOF" to 0, "XPF" to 0, "YER" to 2, "ZAR" to 2, "ZMW" to 2,
        )

    /**
     * Conversion factor for each code, equal to 10 raised to that code's value in fractionDigits
     * (0 gives 1, 2 gives 100, 3 gives 1000). Changing an entry here requires the matching change
     * in fractionDigits, or formatting and conversion will disagree. Worked example: 12.345 BHD
     * times 1000 is 12345 minor units, and 4200 USD minor units divided by 100 is 42.00 USD.
     * Values are Int, so how large a product can get without overflow depends on the numeric type
     * the caller multiplies in.
     */
    val minorUnitFactor: Map<String, Int> =
        mapOf(
            "AED" to 100, "ALL" to 100, "AMD" to 100, "ANG" to 100, "AOA" to 100,
            "ARS" to 100, "AUD" to 100, "AWG" to 100, "AZN" to 100, "BAM" to 100,
            "BBD" to 100, "BDT" to 100, "BGN" to 100, "BHD" to 1000, "BMD" to 100,
            "BND" to 100, "BOB" to 100, "BRL" to 100, "BSD" to 100, "BWP" to 100,
            "BYN" to 100, "BZD" to 100, "CAD" to 100, "CHF" to 100, "CLP" to 100,
            "CNY" to 100, "COP" to 100, "CRC" to 100, "CSD" to 100, "CUP" to 100,
            "CVE" to    1, "CZK" to 100, "DJF" to    1, "DKK" to 100, "DOP" to 100,
            "DZD" to 100, "EEK" to 100, "EGP" to 100, "ETB" to 100, "EUR" to 100,
            "FJD" to 100, "FKP" to 100, "GBP" to 100, "GEL" to 100, "GHS" to 100,
            "GIP" to 100, "GMD" to 100, "GNF" to    1, "GTQ" to 100, "GYD" to 100,
            "HKD" to 100, "HNL" to 100, "HRK" to 100, "HTG" to 100, "HUF" to 100,
            "IDR" to    1, "ILS" to 100, "INR" to 100, "IQD" to 1000, "ISK" to 100,
            "JMD" to 100, "JOD" to 1000, "JPY" to    1, "KES" to 100, "KGS" to 100,
            "KHR" to 100, "KMF" to    1, "KRW" to    1, "KWD" to 1000, "KYD" to 100,
            "KZT" to 100, "LAK" to 100, "LBP" to 100, "LKR" to 100, "LTL" to 100,
            "LVL" to 100, "LYD" to 1000, "MAD" to 100, "MDL" to 100, "MKD" to 100,
            "MMK" to 100, "MNT" to 100, "MOP" to 100, "MRU" to 100, "MUR" to 100,
            "MVR" to 100, "MWK" to 100, "MXN" to 100, "MYR" to 100, "MZN" to 100,
            "NAD" to 100, "NGN" to 100, "NIO" to 100, "NOK" to 100, "NPR" to 100,
            "NZD" to 100, "OMR" to 1000, "PAB" to 100, "PEN" to 100, "PGK" to 100,
            "PHP" to 100, "PKR" to 100, "PLN" to 100, "PYG" to    1, "QAR" to 100,
            "RON" to 100, "RSD" to 100, "RUB" to 100, "RWF" to    1, "SAR" to 100,
            "SBD" to 100, "SCR" to 100, "SEK" to 100, "SGD" to 100, "SHP" to 100,
            "SKK" to 100, "SLL" to 100, "SOS" to 100, "SRD" to 100, "STN" to 100,
            "SVC" to 100, "SZL" to 100, "THB" to 100, "TND" to 1000, "TOP" to 100,
            "TRY" to 100, "TTD" to 100, "TWD" to 100, "TZS" to 100, "UAH" to 100,
            "UGX" to    1, "USD" to 100, "UYU" to 100, "UZS" to 100, "VEF" to 100,
            "VND" to    1, "VUV" to    1, "WST" to 100, "XAF" to    1, "XCD" to 100,
            "XOF" to    1, "XPF" to    1, "YER" to 100, "ZAR" to 100, "ZMW" to 100,
        )
}
