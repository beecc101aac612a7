/*
 * Declares an empty class with no members of its own.
 */
package com.adyen.checkout.cashapppay

class CashAppPayUtils
