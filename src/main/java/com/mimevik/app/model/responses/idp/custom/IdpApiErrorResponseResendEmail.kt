/*
 * Maps a failed verification-email resend key to a message key passed with the context's resources
 * to k_2.l0.
 */
package com.mimevik.app.model.responses.idp.custom

import android.content.Context
import com.mimevik.app.model.responses.idp.IdpApiResponse
import kotlin.jvm.internal.k_2

class IdpApiErrorResponseResendEmail : IdpApiResponse<Any>() {

    override fun getTranslatedMessage(context: Context): String? {
        // The two email keys and the already-verified key pass through; anything else, null
        // included, becomes the generic resend failure key.
        val code = when (key) {
            "EMAIL.SEND.FAILED",
            "EMAIL.VALIDATE.INVALID",
            "MEMBER.RESEND_TOKEN.VERIFIED" -> key
            else -> "app_error_resend_verification_failure"
        }

        return k_2.l0(context.resources, code, emptyList(), 8)
    }
}
