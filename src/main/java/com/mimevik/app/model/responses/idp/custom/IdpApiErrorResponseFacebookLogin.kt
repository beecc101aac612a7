/*
 * Maps a failed social login error to a message key and passes that key, with the context's
 * resources, to k_2.l0.
 */
package com.mimevik.app.model.responses.idp.custom

import android.content.Context
import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import kotlin.jvm.internal.k_2

class IdpApiErrorResponseFacebookLogin : IdpApiErrorResponse() {

    override fun getTranslatedMessage(context: Context): String? {
        // Null or any key other than the not-found one falls back to the generic social login
        // failure key.
        val code = if (key == "MEMBER.LOGIN.NOT_FOUND") key else "app_error_social_login_failure"
        return k_2.l0(context.resources, code, emptyList(), 8)
    }
}
