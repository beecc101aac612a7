/*
 * Groups small helpers behind three interfaces: one reads the installer package name, one hands
 * JSON parsing to ReportJsonTransform.parseFrame, and one merges cursor blobs into a single byte
 * array. The companion holds static string, hash and configuration helpers. Several of them change
 * a caller's StringBuilder or return a StringBuilder instead of a string, so callers keep building
 * on the result.
 */
package app.observers

import android.content.Context
import android.database.Cursor
import android.util.JsonReader
import com.adyen.checkout.components.base.Configuration
import com.adyen.checkout.components.model.payments.Amount
import com.google.firebase.FirebaseCommonRegistrar
import serialization.ReportJsonTransform as JsonTransform
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import store.EventStore
import com.google.firebase.platforminfo.LibraryVersionComponent as ContextInfo

class PaymentUtils : EventStore.Function<Any?, Any>, ContextInfo.VersionExtractor<Context>, JsonTransform.JsonObjectParser<Any?> {

    override fun extract(context: Context): String {
        // getInstallerPackageName returns null when no installer is recorded, and then an empty
        // string is returned. Otherwise spaces and slashes become underscores, so "a b/c" gives
        // "a_b_c".
        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
        return if (installerPackageName != null) installerPackageName.replace(' ', '_').replace('/', '_') else ""
    }

    override fun parse(jsonReader: JsonReader): Any? {
        return JsonTransform.parseFrame(jsonReader)
    }

    // Concatenates the blobs of the cursor's first column into one array.
    override fun apply(cursor: Any?): Any {

        // The cast throws if the argument is null or not a Cursor. The first pass sums the blob
        // sizes so the result is allocated once; rows are read from the cursor's current position
        // onward, and an empty cursor yields an empty array.
        return (cursor as Cursor).let {
            val bytes: MutableList<ByteArray> = ArrayList()
            var bytesLen = 0
            while (it.moveToNext()) {
                val b = it.getBlob(0)
                bytes.add(b)
                bytesLen += b.size
            }
            val result = ByteArray(bytesLen)
            var pos = 0
            // The second pass copies each blob at its running offset, so blobs of 3 and 2 bytes
            // land at offsets 0 and 3 of a 5-byte array.
            for (i in bytes.indices) {
                val b = bytes[i]
                System.arraycopy(b, 0, result, pos, b.size)
                pos += b.size
            }
            result
        }
    }

    companion object {
        @JvmStatic
        fun hashCombine(str: String, hash: Int, multiplier: Int): Int {
            // Int arithmetic wraps on overflow. For "a" (hash code 97), hash 3 and multiplier 31,
            // the result is (97 + 3) * 31 = 3100.
            return (str.hashCode() + hash) * multiplier
        }

        @JvmStatic
        fun buildConfiguration(
            configuration: Configuration,
            sb: StringBuilder,
            str: String,
            amount: Amount,
            str2: String,
            builder: Configuration?
        ): com.adyen.checkout.components.base.BaseConfigurationBuilder<*>? {
            // Appends to the caller's StringBuilder, so afterwards sb also holds the class simple
            // name, str and the amount text. That text goes with str2 to Q, and the returned
            // builder comes from ConfigurationBuilderFactory.create for builder.
            sb.append(configuration.javaClass.getSimpleName())
            sb.append(str)
            sb.append(amount)
            kotlin.jvm.internal.k_2.Q(str2, sb.toString())
            return ConfigurationBuilderFactory.create(builder)
        }

        @JvmStatic
        fun concatWithInt(str: String, intValue: Int): String {
            // For example, ("id", 7) gives "id7".
            return StringBuilder(str).append(intValue).toString()
        }

        @JvmStatic
        fun newBuilder(str: String): StringBuilder {
            return StringBuilder().append(str)
        }

        @JvmStatic
        fun addAlgorithmAndBuild(
            provider: ConfigurableProvider,
            str: String,
            str2: String,
            str3: String
        ): StringBuilder {
            // Registers str2 under the key str on the provider, then returns a new builder that
            // holds str3, which plays no part in the registration.
            provider.addAlgorithm(str, str2)
            return StringBuilder(str3)
        }
    }
}
