/*
 * Adapts a parsed error body to Errorable, joining its message nodes by newline: raw text as key,
 * and each node passed through i0 with app resources in getTranslatedMessage.
 */
package com.mimevik.app.model.responses

import android.content.Context
import com.google.gson.annotations.SerializedName as JsonName
import kotlin.jvm.internal.i0

data class ApiErrorResponse(
    @JsonName("error")
    val error: ApiErrorContent?
) : Errorable {

    override val source: String
        get() = SOURCE

    override val key: String?
        get() = error?.messages?.joinToString("\n") { it.message }

    /**
     * A null error or message list gives null, while an empty list gives an empty string.
     */
    override fun getTranslatedMessage(context: Context): String? =
        error?.messages?.joinToString(separator = "\n") {
            i0(context.resources, it.message, it.params)
        }

    companion object {
        const val SOURCE = "OP"
    }
}
