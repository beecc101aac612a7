/*
 * Carries a gift card payment's amount paid, remaining balance, shopper locale, card brand and
 * last four digits through a Parcel. writeToParcel and the CREATOR's createFromParcel must handle
 * the fields in the same order.
 */
package app.ui.handlers

import android.os.Parcel
import android.os.Parcelable
import com.adyen.checkout.components.model.payments.Amount
import java.util.Locale

/**
 * Data structure for passing gift card payment confirmation data.
 */
data class GiftCardPaymentConfirmationData(
    val amountPaid: Amount,
    val remainingBalance: Amount,
    val shopperLocale: Locale,
    val brand: String,
    val lastFourDigits: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the parcel format, because createFromParcel reads the fields back in
     * exactly this sequence. Adding or reordering a field needs the same change in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeParcelable(amountPaid, flags)
            writeParcelable(remainingBalance, flags)
            writeSerializable(shopperLocale)
            writeString(brand)
            writeString(lastFourDigits)
        }
    }

    companion object {
        @Suppress("deprecation")
        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftCardPaymentConfirmationData> {
            // Both amounts are required, so a null read throws through the !! assertion. A missing
            // brand or digits string becomes an empty string instead of null.
            override fun createFromParcel(source: Parcel) = GiftCardPaymentConfirmationData(
                amountPaid = source.readParcelable(Amount::class.java.classLoader)!!,
                remainingBalance = source.readParcelable(Amount::class.java.classLoader)!!,
                shopperLocale = source.readSerializable() as Locale,
                brand = source.readString().orEmpty(),
                lastFourDigits = source.readString().orEmpty()
            )

            override fun newArray(size: Int) =
                Array<GiftCardPaymentConfirmationData?>(size) { null }
        }
    }
}
