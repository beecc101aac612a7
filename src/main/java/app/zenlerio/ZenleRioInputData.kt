/*
 * A mutable holder for the entered country code and local phone number, both empty by default.
 */
package app.zenlerio

import com.adyen.checkout.components.base.InputData as j_2

data class ZenleRioInputData(var countryCode: String = "", var localPhoneNumber: String = "") : j_2
