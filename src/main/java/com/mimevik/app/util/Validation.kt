package com.mimevik.app.util

import android.util.Patterns

/**
 * Field rules for forms: each returns true when the text is acceptable.
 */
object Validation {

    val notEmpty: (String) -> Boolean = { it.isNotEmpty() }

    val isNotEmpty: (String) -> Boolean = notEmpty

    val notBlankValidator: (String) -> Boolean = { it.isNotBlank() }

    val required: (String) -> Boolean = notBlankValidator

    val nameValidator: (String) -> Boolean = notBlankValidator

    val email: (String) -> Boolean = { Patterns.EMAIL_ADDRESS.matcher(it.trim()).matches() }

    val validEmail: (String) -> Boolean = email

    val emailValidator: (String) -> Boolean = email

    /**
     * The identity provider's default password policy: at least 6 characters with a lower-case
     * letter, an upper-case letter, a digit and a character that is neither.
     */
    val isValidIdpPassword: (String) -> Boolean = { password ->
        password.length >= 6 &&
            password.any { it.isLowerCase() } &&
            password.any { it.isUpperCase() } &&
            password.any { it.isDigit() } &&
            password.any { !it.isLetterOrDigit() }
    }

    /**
     * 9 to 16 digits; spaces, dots and dashes between them are allowed.
     */
    val isValidTin: (String) -> Boolean = { tin ->
        val digits = tin.filterNot { it == ' ' || it == '.' || it == '-' }
        digits.length in 9..16 && digits.all { it.isDigit() }
    }

    /**
     * 6 to 9 letters or digits, as printed in the passport's number field.
     */
    val passportValidator: (String) -> Boolean = { passport ->
        passport.trim().length in 6..9 && passport.trim().all { it.isLetterOrDigit() }
    }
}
