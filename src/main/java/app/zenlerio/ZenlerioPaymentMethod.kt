/*
 * A checkout configuration that is built through its nested Builder or restored from a Parcel.
 * Builder.buildInternal passes the builder itself to the builder constructor, which copies its
 * locale, environment and client key. CREATOR lets Android recreate instances from parcels, and
 * Builder can also start from an existing instance.
 */
package app.zenlerio

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

class ZenlerioPaymentMethod : com.adyen.checkout.components.base.Configuration {

    /**
     * Copies the builder's locale, environment and client key into the base configuration.
     */
    constructor(builder: Builder) : super(builder.builderShopperLocale, builder.builderEnvironment, builder.builderClientKey)

    /**
     * Reads all fields through the base configuration's parcel constructor.
     */
    constructor(parcel: Parcel) : super(parcel)

    class Builder : com.adyen.checkout.components.base.BaseConfigurationBuilder<ZenlerioPaymentMethod> {

        constructor(
            shopperLocale: Locale,
            environment: com.adyen.checkout.core.api.Environment,
            clientKey: String
        ) : super(
            shopperLocale,
            environment,
            clientKey
        )

        override fun buildInternal(): ZenlerioPaymentMethod {
            return ZenlerioPaymentMethod(this)
        }

        // Starts a builder from an existing configuration's values.
        constructor(paymentMethod: ZenlerioPaymentMethod) : super(paymentMethod)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZenlerioPaymentMethod?> = object : Parcelable.Creator<ZenlerioPaymentMethod?> {
            override fun createFromParcel(source: Parcel?): ZenlerioPaymentMethod? {
                // A null parcel yields null instead of an instance.
                return if (source == null) null else ZenlerioPaymentMethod(source)
            }

            override fun newArray(size: Int): Array<ZenlerioPaymentMethod?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }
}
