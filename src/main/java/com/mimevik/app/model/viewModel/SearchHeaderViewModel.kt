package com.mimevik.app.model.viewModel

import json.JsonName

/**
 * Name defaults to null, so a header can be built without arguments.
 */
data class SearchHeaderViewModel(
    @field:JsonName("name")
    var name: String? = null
)
