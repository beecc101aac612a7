/*
 * Pairs an optional text color with an optional, changeable hint text color.
 */
package com.mimevik.app.model

data class ViewSettingsModel(
    val textColor: Int?,
    var hintTextColor: Int? = null
)
