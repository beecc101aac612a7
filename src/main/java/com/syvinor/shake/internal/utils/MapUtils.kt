package com.syvinor.shake.internal.utils

internal object MapUtils {

    /**
     * A new map with the entries of both; on equal keys the second map's value wins.
     */
    @JvmStatic
    fun merge(first: Map<String, String>?, second: Map<String, String>?): MutableMap<String, String> {
        val merged = HashMap<String, String>()
        first?.let { merged.putAll(it) }
        second?.let { merged.putAll(it) }
        return merged
    }
}
