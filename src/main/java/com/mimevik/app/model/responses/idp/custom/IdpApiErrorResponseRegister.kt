/*
 * Maps a failed sign-up response key to a message key and passes it, with the context's resources,
 * to k_2.l0.
 */
package com.mimevik.app.model.responses.idp.custom

import android.content.Context
import com.mimevik.app.model.responses.idp.IdpApiResponse
import kotlin.jvm.internal.k_2

class IdpApiErrorResponseRegister : IdpApiResponse<Any>() {

    override fun getTranslatedMessage(context: Context): String? {
        // The seven listed sign-up and email keys pass through unchanged; null or any other key
        // becomes the generic register failure key.
        val code = when (key) {
            "MEMBER.SIGNUP.EXISTED",
            "MEMBER.SIGNUP.EMAIL_REQUIRED",
            "MEMBER.SIGNUP.BRANDCODE_REQUIRED",
            "MEMBER.SIGNUP.NOT_VERIFIED",
            "MEMBER.SIGNUP.FOUND_MULTIPLE",
            "EMAIL.SEND.FAILED",
            "EMAIL.VALIDATE.INVALID" -> key

            else -> "app_error_register_failure"
        }
        return k_2.l0(context.resources, code, emptyList(), 8)
    }
}
