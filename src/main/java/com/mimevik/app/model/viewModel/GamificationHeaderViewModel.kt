/*
 * Holds a gamification header title and whether it has an action, which is off by default.
 */
package com.mimevik.app.model.viewModel

import com.google.gson.annotations.SerializedName as JsonName

data class GamificationHeaderViewModel(
    @JsonName("title") val title: String,
    @JsonName("action") val action: Boolean = false
)
