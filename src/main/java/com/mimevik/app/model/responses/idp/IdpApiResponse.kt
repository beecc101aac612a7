/*
 * Generic Gson envelope for identity-provider replies, holding a message, a typed data payload,
 * headers and a success flag. The message doubles as the Errorable key and is resolved through
 * k_2.l0 with the context's resources.
 */
package com.mimevik.app.model.responses.idp

import android.content.Context
import android.content.res.Resources
import com.mimevik.app.model.responses.Errorable
import com.mimevik.app.model.responses.HasHeaders
import com.google.gson.annotations.SerializedName as JsonName
import kotlin.jvm.internal.k_2

open class IdpApiResponse<T>(
    @JsonName("message")
    var message: String? = null,
    @JsonName("data")
    var data: T? = null,
    @JsonName("headers")
    override var headers:Map<String,String>?=null,
    @JsonName("isSuccess")
    var isSuccess:Boolean?=null
) : Errorable, HasHeaders<T> {

    override val key: String?
        get() = message
    override fun getTranslatedMessage(context: Context): String? {
        val resources: Resources = context.resources
        // A null message is passed on as an empty string.
        return k_2.l0(resources, key ?: "", emptyList(), 8)
    }

    override val source: String
        get() = SOURCE

    companion object {
        const val SOURCE = "IDP"
    }
}
