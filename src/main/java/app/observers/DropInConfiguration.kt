/*
 * Holds the settings for a drop-in payment flow and lets them cross component or process
 * boundaries as a Parcelable. A Builder collects per-payment-method configurations, the service
 * component, the amount and display flags, and buildInternal passes the builder to a constructor
 * that copies each value into read-only fields. The parcel constructor and writeToParcel must
 * handle the fields in exactly the same order, with the superclass data first, and CREATOR is the
 * entry point the platform uses to rebuild an instance. A second Builder constructor starts from
 * an existing configuration, so a caller can change a few values and build a new one.
 */
package app.observers

import android.content.ComponentName
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.adyen.checkout.components.base.Configuration
import com.adyen.checkout.components.model.payments.Amount
import com.adyen.checkout.core.model.JsonUtils
import com.mimevik.app.ApplicationClass
import com.mimevik.app.controller.service.AdyenDropInService
import com.adyen.checkout.core.log.LogUtil as LogTagProvider

class DropInConfiguration : Configuration {

    /**
     * Keyed by payment method type string and read back through getConfigurationForPaymentMethod.
     */
    val configurationsByPaymentMethod: HashMap<String, Configuration>
    /**
     * Keyed by configuration class; it travels through the parcel just after the map above.
     */
    val configurationsByClass: HashMap<Class<*>, Configuration>

    /**
     * Names the service the drop-in talks to; the builder's application constructor points it at
     * AdyenDropInService in the app's own package.
     */
    val serviceComponentName: ComponentName

    val amount: Amount
    val showPreselectedStoredPayment: Boolean
    val skipListWhenSinglePaymentMethod: Boolean
    val showStorePaymentField: Boolean

    val shopperLocaleBundle: Bundle?

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : super(parcel) {
        // Reads follow the same order as writeToParcel, after super(parcel) has consumed the base
        // fields; swapping any two steps on either side shifts every later read. The unchecked
        // casts trust the map types that writeToParcel put in.
        configurationsByPaymentMethod =
            parcel.readHashMap(Configuration::class.java.classLoader) as HashMap<String, Configuration>
        configurationsByClass =
            parcel.readHashMap(Configuration::class.java.classLoader) as HashMap<Class<*>, Configuration>

        // The !! throws if the parcel held a null component name.
        serviceComponentName =
            parcel.readParcelable<ComponentName>(ComponentName::class.java.classLoader)!!

        amount = Amount.CREATOR.createFromParcel(parcel) as Amount
        // Booleans travel as ints: 1 reads as true and any other value reads as false.
        showPreselectedStoredPayment = parcel.readInt() == 1
        skipListWhenSinglePaymentMethod = parcel.readInt() == 1
        showStorePaymentField = parcel.readInt() == 1

        shopperLocaleBundle = parcel.readBundle(Bundle::class.java.classLoader)
    }

    constructor(builder: Builder) : super(
        builder.builderShopperLocale,
        builder.builderEnvironment,
        builder.builderClientKey
    ) {
        // The builder's map and Bundle references are taken as they are, not copied, so later
        // changes to the builder's maps show up in this object.
        configurationsByPaymentMethod = builder.configurationsByPaymentMethod
        configurationsByClass = builder.configurationsByClass
        serviceComponentName = builder.serviceComponentName
        amount = builder.amount
        showPreselectedStoredPayment = builder.showPreselectedStoredPayment
        skipListWhenSinglePaymentMethod = builder.skipListWhenSinglePaymentMethod
        showStorePaymentField = builder.showStorePaymentField
        shopperLocaleBundle = builder.shopperLocaleBundle
    }

    /**
     * Get the forwarded [Configuration] object for a specific payment method type or null when none was added.
     *
     * @param <T>         The configuration type.
     * @param paymentType The payment method type.
     * @return The [Configuration] linked with the payment method type or null if not present.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Configuration> getConfigurationForPaymentMethod(paymentType: String): T? {
        // Returns null both when the type is absent and when it maps to null. The cast to T is
        // unchecked, so a wrong T fails only where the caller uses the result.
        return if (configurationsByPaymentMethod.containsKey(paymentType)) {
            configurationsByPaymentMethod[paymentType] as T
        } else null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Base fields go first, so the parcel constructor's super(parcel) call reads them before
        // the fields below.
        super.writeToParcel(dest, flags)
        dest.writeMap(configurationsByPaymentMethod as Map<*, *>)
        dest.writeMap(configurationsByClass as Map<*, *>)
        dest.writeParcelable(serviceComponentName, flags)
        JsonUtils.writeToParcel(dest, Amount.SERIALIZER.serialize(amount))

        // Written as 1 or 0 to match the readInt() == 1 checks.
        dest.writeInt(if (showPreselectedStoredPayment) 1 else 0)
        dest.writeInt(if (skipListWhenSinglePaymentMethod) 1 else 0)
        dest.writeInt(if (showStorePaymentField) 1 else 0)

        // writeBundle accepts null, and readBundle then gives null back, which keeps
        // shopperLocaleBundle nullable across the parcel.
        dest.writeBundle(shopperLocaleBundle)

    }

    class Builder : com.adyen.checkout.components.base.BaseConfigurationBuilder<DropInConfiguration> {
        /**
         * The forwarded [Configuration] objects for all payment methods.
         */
        val configurationsByPaymentMethod: HashMap<String, Configuration> = HashMap()
        /**
         * Callers fill this map before building, and the finished configuration shares this same
         * map instance.
         */
        val configurationsByClass: HashMap<Class<*>, Configuration> = HashMap()
        val serviceComponentName: ComponentName
        /**
         * Defaults: an empty amount, the preselected stored payment shown, the list not skipped
         * for a single method, the store-payment field hidden, and no locale bundle.
         */
        var amount: Amount = Amount.EMPTY
        var showPreselectedStoredPayment = true
        var skipListWhenSinglePaymentMethod = false
        var showStorePaymentField = false
        var shopperLocaleBundle: Bundle? = null

        /**
         * Create the builder object for DropIn.
         *
         * @param application The [ApplicationClass] linked to this drop in.
         */
        constructor(application: ApplicationClass, clientKey: String) : super(
            application.getResources().getConfiguration().getLocales().get(0),
            com.adyen.checkout.core.api.Environment.TEST,
            clientKey
        ) {
            // The locale comes from the app's first configured locale and the environment is fixed
            // to TEST. The service component pairs the app package with AdyenDropInService.
            serviceComponentName = ComponentName(application.getPackageName(), AdyenDropInService::class.java.getName())
        }

        /**
         * Create a Builder based on an existing [DropInConfiguration] object.
         *
         * @param dropInConfiguration The previous configuration object
         */
        constructor(dropInConfiguration: DropInConfiguration) : super(dropInConfiguration) {
            val serviceComponentName = dropInConfiguration.serviceComponentName
            val serviceComponentPackage = dropInConfiguration.serviceComponentName.packageName
            val serviceComponentClass = dropInConfiguration.serviceComponentName.className
            this.serviceComponentName = serviceComponentName
            // putAll gives this builder its own maps, so editing them does not touch the source
            // configuration, but the Configuration values and the Bundle are shared.
            configurationsByPaymentMethod.putAll(dropInConfiguration.configurationsByPaymentMethod)
            configurationsByClass.putAll(dropInConfiguration.configurationsByClass)

            amount = dropInConfiguration.amount
            showPreselectedStoredPayment = dropInConfiguration.showPreselectedStoredPayment
            skipListWhenSinglePaymentMethod = dropInConfiguration.skipListWhenSinglePaymentMethod
            showStorePaymentField = dropInConfiguration.showStorePaymentField
            this.shopperLocaleBundle = dropInConfiguration.shopperLocaleBundle
        }

        /**
         * Build the immutable [DropInConfiguration] object.
         *
         * @return The DropInConfiguration Object.
         */
        override fun buildInternal(): DropInConfiguration {
            // Hands this builder to the DropInConfiguration constructor, which reads its field
            // values once; later builder changes reach the result only through the two shared
            // maps.
            return DropInConfiguration(this)
        }

        companion object {
            private val TAG: String = LogTagProvider.getTag()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DropInConfiguration> = object : Parcelable.Creator<DropInConfiguration> {
            override fun createFromParcel(parcel: Parcel): DropInConfiguration {
                return DropInConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<DropInConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
