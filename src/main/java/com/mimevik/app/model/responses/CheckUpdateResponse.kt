package com.mimevik.app.model.responses

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Data to check whether there is a newer release available.
 * @param name the version name.
 * @param version the version code.
 */
data class CheckUpdateResponse(
    @JsonName("name") val name: String,
    @JsonName("version") val version: String
)
