/*
 * Models three payment outcomes, with only Error carrying a message.
 */
package app.observers

sealed class PaymentResult {
    class Success : PaymentResult()
    class Failure : PaymentResult()
    class Error(val message: String) : PaymentResult()
}
