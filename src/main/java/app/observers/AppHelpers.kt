/*
 * Static helpers for combining ints, building and formatting strings, registering an algorithm
 * with a configurable provider, loading main-dispatcher factories and pushing values into views or
 * a JsonObject. An instance also serves three single-method interfaces: JSON entries go to
 * ReportJsonTransform.parseEntry, a cursor passes only when it has rows, and the extractor turns a
 * Context into its target SDK version as text. No state is shared, so the methods can be called in
 * any order.
 */
package app.observers

import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.util.JsonReader
import com.mimevik.app.ui.LoadingBar
import java.util.Arrays
import java.util.ServiceConfigurationError
import kotlin.jvm.internal.Intrinsics
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import store.EventStore
import serialization.ReportJsonTransform
import com.google.firebase.platforminfo.LibraryVersionComponent as VersionComponent

class AppHelpers : EventStore.Function<Cursor, Boolean>, VersionComponent.VersionExtractor<Context>, ReportJsonTransform.JsonObjectParser<Any> {
	companion object {
		@JvmStatic
		fun hashCombine(seed: Int, value: Int, multiplier: Int): Int {
			// For an Int, hashCode() is the value itself, so (3, 4, 31) gives (3 + 4) * 31 = 217,
			// and overflow wraps silently.
			return (seed.hashCode() + value) * multiplier
		}

		@JvmStatic
		fun formatQuad(prefix: String, first: Int, middle: String, last: Int): String {
			return StringBuilder(prefix).append(first).append(middle).append(last).toString()
		}

		@JvmStatic
		fun concat(prefix: String, label: String): String {
			return prefix + label
		}

		@JvmStatic
		fun appendList(sb: StringBuilder, items: List<*>, value: Char): String {
			sb.append(items)
			sb.append(value)
			return sb.toString()
		}

		@JvmStatic
		fun formatArgs(args: Array<Any?>, count: Int, format: String, label: String): String {
			// Only the first count arguments reach the format. A count below args.size drops the
			// rest, and a count above it pads with nulls, which format prints as "null".
			val result = String.format(format, *Arrays.copyOf(args, count))
			// When the result is null, this throws a NullPointerException whose message names
			// label.
			Intrinsics.checkNotNullExpressionValue(result, label)
			return result
		}

		@JvmStatic
		fun registerAlgorithm(builder: StringBuilder, oid: ASN1ObjectIdentifier, provider: ConfigurableProvider, className: String, next: String): StringBuilder {
			builder.append(oid)
			// The algorithm key is the builder's current text followed by the OID. The builder
			// keeps that text, and the caller gets a fresh builder seeded with next.
			provider.addAlgorithm(builder.toString(), className)
			return StringBuilder(next)
		}

		@JvmStatic
		@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
		fun loadDispatchers(): Iterator<kotlinx.coroutines.internal.MainDispatcherFactory> {
			try {
				// The Android factory, found through its META-INF/services entry.
				return java.util.ServiceLoader.load(kotlinx.coroutines.internal.MainDispatcherFactory::class.java, kotlinx.coroutines.internal.MainDispatcherFactory::class.java.classLoader).iterator()
			} catch (throwable: Throwable) {
				// Any failure while creating the loader or its iterator, errors included, is
				// rethrown with the original as cause. Failures raised later by the lazy iterator
				// are not caught here.
				throw ServiceConfigurationError(throwable.message, throwable)
			}
		}

		@JvmStatic
		fun setLoadingState(isLoading: Int?, label: String, view: LoadingBar) {
			// A null isLoading throws here with label in the message, so the !! below never sees
			// null.
			Intrinsics.checkNotNullExpressionValue(isLoading, label)
			view.loading = isLoading!!
		}

		@JvmStatic
		fun putLongValue(value: Long?, target: com.google.gson.JsonObject, key: String) {
			target.addProperty(key, value!!)
		}
	}

	override fun parse(reader: JsonReader): Any {
		return ReportJsonTransform.parseEntry(reader)
	}

	override fun apply(value: Cursor): Boolean {
		// True for any cursor that has at least one row.
		return value.getCount() > 0
	}

	override fun extract(context: Context): String {
		val applicationInfo: ApplicationInfo? = context.getApplicationInfo()
		// Gives an empty string when the context has no application info.
		return if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
	}
}
