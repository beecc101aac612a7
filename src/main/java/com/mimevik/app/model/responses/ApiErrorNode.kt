/*
 * Gson model of one error message; params stays null when absent.
 */
package com.mimevik.app.model.responses

import com.google.gson.annotations.SerializedName as JsonName

data class ApiErrorNode(
    @JsonName("message")
    val message: String,
    @JsonName("params")
    val params : List<String>?
)
