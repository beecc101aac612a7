/*
 * Gson model for an identity-provider error body that maps error and error_description. Its
 * translated message is looked up through k_2.l0 using the chosen key.
 */
package com.mimevik.app.model.responses.idp

import android.content.Context
import android.content.res.Resources
import com.mimevik.app.model.responses.Errorable
import com.google.gson.annotations.SerializedName as JsonName
import kotlin.jvm.internal.k_2

open class IdpApiErrorResponse(
    @JsonName("error")
    var error: String? = null,
    @JsonName("error_description")
    var errorDescription: String? = null
) : Errorable {

    /**
     * Prefers the description and falls back to the bare error code when the description is null.
     */
    override val key: String?
        get() = errorDescription ?: error
    override fun getTranslatedMessage(context: Context): String? {
        val resources: Resources = context.resources
        return k_2.l0(resources, key ?: "", emptyList(), 8)
    }

    override val source: String
        get() = SOURCE

    companion object {
        const val SOURCE = "IDP"
    }
}
