/*
 * Adapts a Kotlin function to f2.d_2 by passing each state to it.
 */
package com.adyen.checkout.cashapppay

class CashAppPayStateListener(
    private val listener: (f2.e_2) -> Unit,
) : f2.d_2 {

    override fun a(state: f2.e_2) {
        listener(state)
    }
}
