package com.syvinor.shake.internal.utils

internal object StringUtils {

    @JvmStatic
    fun isEmpty(string: String?): Boolean = string.isNullOrEmpty()

    @JvmStatic
    fun isBlank(string: String?): Boolean = string.isNullOrBlank()

    /**
     * Digits only, at least one.
     */
    @JvmStatic
    fun isNumeric(string: String?): Boolean = !string.isNullOrEmpty() && string.all { it.isDigit() }

    /**
     * Cuts the string to at most maxLength characters; shorter strings and null come back as they
     * are.
     */
    @JvmStatic
    fun truncate(string: String?, maxLength: Int): String? {
        if (string == null || string.length <= maxLength) {
            return string
        }
        return string.substring(0, maxLength)
    }

    /**
     * A timestamp is invalid when it is empty or does not have the DateUtils timestamp format.
     */
    @JvmStatic
    fun isInvalidTimestamp(timestamp: String?): Boolean {
        if (timestamp.isNullOrEmpty()) {
            return true
        }
        return try {
            java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", java.util.Locale.US).parse(timestamp) == null
        } catch (e: java.text.ParseException) {
            true
        }
    }
}
