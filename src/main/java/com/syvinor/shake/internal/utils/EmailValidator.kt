package com.syvinor.shake.internal.utils

import android.util.Patterns

internal object EmailValidator {

    @JvmStatic
    fun isValid(email: String?): Boolean {
        return !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }

    /**
     * An empty field is allowed, since the e-mail is optional.
     */
    @JvmStatic
    fun isEmailOrBlank(email: String?): Boolean = email.isNullOrBlank() || isValid(email)
}
