/*
 * Holds Cash App Pay settings that are built through a nested builder and passed between
 * components as a Parcelable. The builder starts from locale, environment and client key and fills
 * the Cash App Pay fields with defaults. It checks amounts in setAmount and hands itself to the
 * configuration constructor in buildInternal. writeToParcel and the Parcel constructor must handle
 * fields in the same order: base fields first, then environment name, amount, reference and the
 * two flags.
 */
package com.adyen.checkout.cashapppay

import android.os.Parcel
import android.os.Parcelable
import com.adyen.checkout.components.base.AmountConfiguration as a_2
import com.adyen.checkout.components.base.AmountConfigurationBuilder as b_2
import com.adyen.checkout.components.base.BaseConfigurationBuilder as c_2
import com.adyen.checkout.components.base.Configuration as e_2
import com.adyen.checkout.components.model.payments.Amount
import com.adyen.checkout.components.util.CheckoutCurrency
import com.adyen.checkout.core.exception.CheckoutException
import com.adyen.checkout.core.model.JsonUtils
import java.util.Locale

class CashAppPayConfiguration :
    e_2,
    a_2 {

    /**
     * Kept apart from the base environment; it is written to a Parcel by enum name and read back
     * with valueOf.
     */
    val cashAppPayEnvironment: CashAppPayEnvironment

    override val amount: Amount

    val reference: String?

    val storePaymentSelected: Boolean

    val showStorePayment: Boolean

    /**
     * The base class takes locale, environment and client key first; a builder whose amount was
     * never set yields Amount.EMPTY.
     */
    constructor(builder: CashAppPayConfigurationBuilder) : super(builder.builderShopperLocale, builder.builderEnvironment, builder.builderClientKey) {
        cashAppPayEnvironment = builder.environment
        amount = builder.amount
        reference = builder.reference
        storePaymentSelected = builder.storePaymentSelected
        showStorePayment = builder.showStorePayment
    }

    class CashAppPayConfigurationBuilder :
        c_2<CashAppPayConfiguration>,
        b_2 {

        /**
         * Defaults to SANDBOX only when the base environment is TEST, otherwise PRODUCTION;
         * the caller can still overwrite it.
         */
        var environment: CashAppPayEnvironment = if (builderEnvironment == com.adyen.checkout.core.api.Environment.TEST) {
            CashAppPayEnvironment.SANDBOX
        } else {
            CashAppPayEnvironment.PRODUCTION
        }

        /**
         * Stays Amount.EMPTY until setAmount(amount) accepts a checked amount.
         */
        var amount: Amount = Amount.EMPTY

        var reference: String? = null

        /**
         * A new builder starts with storing selected and the store switch hidden.
         */
        var storePaymentSelected: Boolean = true

        var showStorePayment: Boolean = false

        constructor(shopperLocale: Locale, environment: com.adyen.checkout.core.api.Environment, clientKey: String) :
            super(shopperLocale, environment, clientKey)

        /**
         * Copies all five fields so that build() rebuilds an equal configuration.
         */
        constructor(cashAppPayConfiguration: CashAppPayConfiguration) : super(cashAppPayConfiguration) {
            this.environment = cashAppPayConfiguration.cashAppPayEnvironment
            amount = cashAppPayConfiguration.amount
            reference = cashAppPayConfiguration.reference
            storePaymentSelected = cashAppPayConfiguration.storePaymentSelected
            showStorePayment = cashAppPayConfiguration.showStorePayment
        }

        /**
         * Zero is accepted; a negative value such as -1 or an unsupported currency throws
         * CheckoutException and leaves the previous amount in place.
         */
        override fun setAmount(amount: Amount): b_2 = apply {
            if (!CheckoutCurrency.isSupported(amount.currency) || amount.value < 0) {
                throw CheckoutException("Currency is not valid.")
            }
            this.amount = amount
        }

        override fun buildInternal(): CashAppPayConfiguration = CashAppPayConfiguration(this)
    }

    /**
     * Booleans are written as 1 or 0; the Parcel constructor reads them back in this order and
     * treats any value other than 1 as false.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(cashAppPayEnvironment.name)
        JsonUtils.writeToParcel(dest, Amount.SERIALIZER.serialize(amount))
        dest.writeString(reference)
        dest.writeInt(if (storePaymentSelected) 1 else 0)
        dest.writeInt(if (showStorePayment) 1 else 0)
    }

    constructor(parcel: Parcel) : super(parcel) {
        // A missing name makes requireNotNull throw IllegalArgumentException, and an unknown name
        // makes valueOf throw.
        cashAppPayEnvironment = CashAppPayEnvironment.valueOf(requireNotNull(parcel.readString()))
        amount = Amount.CREATOR.createFromParcel(parcel) as Amount
        reference = parcel.readString()
        storePaymentSelected = parcel.readInt() == 1
        showStorePayment = parcel.readInt() == 1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashAppPayConfiguration?> = object : Parcelable.Creator<CashAppPayConfiguration?> {
            override fun createFromParcel(input: Parcel?): CashAppPayConfiguration? {
                // A null Parcel gives null instead of throwing.
                return if (input == null) null else CashAppPayConfiguration(input)
            }

            override fun newArray(size: Int): Array<CashAppPayConfiguration?>? {
                // Every slot of the new array starts as null.
                return arrayOfNulls(size)
            }
        }
    }
}
