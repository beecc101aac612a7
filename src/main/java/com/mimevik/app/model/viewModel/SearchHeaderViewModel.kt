/*
 * Holds an optional name, which Gson maps to the key name.
 */
package com.mimevik.app.model.viewModel

import com.google.gson.annotations.SerializedName as JsonName

data class SearchHeaderViewModel(
    @field:JsonName("name")
    var name: String? = null
)
