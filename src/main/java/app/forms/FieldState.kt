/*
 * Pairs a field's nullable value with its validation state.
 */
package app.forms

data class FieldState<T>(val value: T?, val validation: Validation2)
