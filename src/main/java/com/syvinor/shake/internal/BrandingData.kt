/*
 * Mutable id, color and slogan record; toString prints them labeled DbBranding.
 */
package com.syvinor.shake.internal

internal data class BrandingData(
    var id: String = "0",
    var color: String = "",
    var slogan: String = ""
) {
    override fun toString(): String = "DbBranding(id=$id, color=$color, slogan=$slogan)"
}
