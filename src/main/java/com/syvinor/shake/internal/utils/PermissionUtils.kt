/*
 * Turns a dotted permission constant into a readable label.
 */
package com.syvinor.shake.internal.utils

internal object PermissionUtils {

    /**
     * "android.permission.READ_EXTERNAL_STORAGE" becomes "Read external storage".
     */
    @JvmStatic
    fun mapToPrettifiedName(permission: String): String {
        // A name without a dot is used whole, since substringAfterLast then returns the entire
        // string.
        val name = permission.substringAfterLast('.').replace('_', ' ').lowercase()
        return name.replaceFirstChar { it.uppercase() }
    }
}
