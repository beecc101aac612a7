package app.zenlerio

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

class ZenlerioPaymentMethod : com.adyen.checkout.components.base.e_2 {

    /**
     * Copies the builder's a, b and c into the base configuration.
     */
    constructor(builder: Builder) : super(builder.a, builder.b, builder.c)

    constructor(parcel: Parcel) : super(parcel)

    class Builder : com.adyen.checkout.components.base.c_2 {

        constructor(
            shopperLocale: Locale,
            environment: com.adyen.checkout.core.api.c_2,
            clientKey: String
        ) : super(
            shopperLocale,
            environment,
            clientKey
        )

        // Builds the configuration from this builder's current values.
        override fun c(): com.adyen.checkout.components.base.e_2 {
            return ZenlerioPaymentMethod(this)
        }

        // Starts a builder from an existing configuration's values.
        constructor(paymentMethod: ZenlerioPaymentMethod) : super(paymentMethod)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZenlerioPaymentMethod?> = object : Parcelable.Creator<ZenlerioPaymentMethod?> {
            // A null parcel yields null instead of throwing.
            override fun createFromParcel(source: Parcel?): ZenlerioPaymentMethod? {
                return if (source == null) null else ZenlerioPaymentMethod(source)
            }

            override fun newArray(size: Int): Array<ZenlerioPaymentMethod?> {
                return arrayOfNulls(size)
            }
        }
    }
}
