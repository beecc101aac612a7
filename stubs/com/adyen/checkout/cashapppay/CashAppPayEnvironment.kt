// Stand-in for Cash App Pay's environment enum from Adyen Checkout 4.12+ (not in the served 4.8.0): which Cash App Pay service a payment goes to.
package com.adyen.checkout.cashapppay

enum class CashAppPayEnvironment {
    SANDBOX,
    PRODUCTION
}
