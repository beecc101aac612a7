/*
 * Validation states: Empty, or a maximum length with an enforced flag.
 */
package app.forms

sealed class Validation2 {

    object Empty : Validation2()

    class LengthRule(val maxLength: Int, val enforced: Boolean) : Validation2()
}
