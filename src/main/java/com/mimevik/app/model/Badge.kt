/*
 * Badge record whose id and name are both optional, defaulting to null.
 */
package com.mimevik.app.model

data class Badge(
    val id: Int? = null,
    val name: String? = null,
)
