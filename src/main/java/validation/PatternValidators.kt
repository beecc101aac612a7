package validation

import java.util.regex.Pattern

/**
 * Input patterns of the payment forms.
 */
object PatternValidators {
    /** Nine to fourteen digits, with any other characters between them. */
    @JvmField
    val PHONE_NUMBER_PATTERN: Pattern = Pattern.compile("^\\D*(\\d\\D*){9,14}$")
}
